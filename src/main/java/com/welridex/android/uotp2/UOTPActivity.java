/*
 * Base activity for the app's screens. Each instance adds itself to a shared static list in
 * onCreate and removes itself in onDestroy, so finishAll can close every open screen at once.
 * Subclasses first call setMainLayout or one of the title variants, because setTitleButtons looks
 * up its views inside mainLayout. Screens open each other through startActivityWithId, which
 * forwards the screen id and the execute code. An EXIT flag in a returned result makes each
 * receiving screen finish with that same data, so the exit passes up the stack.
 */
package com.welridex.android.uotp2;

import app.lornerio.ActivityHost;
import app.lornerio.ByteUtil;
import app.lornerio.OtpStore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.ArrayList;

import app.data.UotpAppSettingsDialogListener;
import app.data.UotpBackDialogListener;
import app.data.UotpConfirmDialogListener;
import app.data.UotpDismissDialogListener;
import app.data.UotpFinishDialogListener;
import app.data.UotpOtherDialogListener;
import app.data.UotpOverlayPermissionDialogListener;
import app.data.UotpTitleClickListener;

public class UOTPActivity extends Activity implements ActivityHost {

	/**
	 * Shared, untyped registry of live instances across all subclasses; entries are cast back to
	 * UOTPActivity in finishAll.
	 */
	public static ArrayList activities = new ArrayList();
	public OtpStore presenter;

	/**
	 * From the "viewID" extra, or -1 when the launching intent lacks it; startActivityWithId
	 * writes the child's request code into this extra.
	 */
	public int viewId = 0;
	/**
	 * From the "execute" extra, or -1 if absent; passed on unchanged to every screen started
	 * through startActivityWithId.
	 */
	public int executeCode;
	/**
	 * Null until setMainLayout runs, so setTitleButtons must not be called before it.
	 */
	public View mainLayout;
	/**
	 * Starting at 0 makes the first back press always show the exit toast instead of exiting.
	 */
	public long lastBackPressTime = 0;
	public final long exitIntervalMillis = 2000;
	public boolean exitRequested;

	/**
	 * One listener instance is shared by the prev and cs title buttons of this screen.
	 */
	public View.OnClickListener clickListener = new UotpTitleClickListener(this);

	/**
	 * Goes from the last registered screen to the first, skipping null entries.
	 */
	public static void finishAll() {
		UOTPActivity activity = null;
		for (int ii = activities.size() - 1; ii >= 0; ii--) {
			activity = (UOTPActivity) activities.get(ii);
			if(activity != null) {
				activity.finish();
			}
		}
	}

	/**
	 * 
	 * @param color
	 * @return true 색의 어두움이 0.5 미만(밝은 색)이면 true, 아니면 false
	 */
	public static boolean isLightColor(@ColorInt int color) {
		// Weighted luma: white gives 1 - 255/255 = 0, so it counts as light; pure red gives 1 -
		// 0.299 = 0.701, so it does not.
		double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
		return darkness < 0.5;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here makes the screen reachable by finishAll for its whole lifetime, until
		// onDestroy removes it.
		activities.add(this);
		viewId = getIntent().getIntExtra("viewID", -1);
		executeCode = getIntent().getIntExtra("execute", -1);
		presenter = new OtpStore(this);
		applySystemBarColors(getWindow().getDecorView());
	}

	@Override
	public void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This check comes before the request code, so an EXIT result finishes this screen even
		// for request 3.
		if (data != null) {
			boolean exit = data.getBooleanExtra("EXIT", false);
			if (exit) {
				exitRequested = true;
				setResult(RESULT_OK, data);
				finish();
				return;
			}
		}
		// Request code 3 closes every registered screen, whatever the resultCode.
		if (requestCode == 3) {
			finishAll();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void setMainLayout(int layoutResID) {
		setContentView(layoutResID);
		mainLayout = findViewById(R.id.view_mainLayout);
	}

	public void setLayoutWithTitle(int titleTextResID, int layoutResID, boolean isPrev) {
		setMainLayout(layoutResID);
		setTitleButtons(titleTextResID, isPrev, false);
	}

	public void setLayoutWithTitleButtons(int titleTextResID, int layoutResID, boolean isPrev, boolean isCs) {
		setMainLayout(layoutResID);
		setTitleButtons(titleTextResID, isPrev, isCs);
	}

	public void processTitleClick(View view) {
		switch (view.getId()) {
		case R.id.title_button_cs:
			Intent i = new Intent(UOTPActivity.this, HelpCsView.class);
			// The help screen gets 15 both as its viewID extra and as the request code.
			startActivityWithId(15, i);
			break;
		case R.id.title_button_prev:
			finishCancelled();
			break;
		default:
			break;
		}
	}

	/**
	 * The title TextView must exist in mainLayout, but either button may be missing and is then
	 * skipped. INVISIBLE keeps a hidden button's space in the layout, and nothing here makes a
	 * button visible again.
	 */
	public void setTitleButtons(int titleTextResID, boolean isPrev, boolean isCs) {
		TextView titleText = (TextView) mainLayout.findViewById(R.id.text_title);
		titleText.setText(titleTextResID);

		Button prevButton = (Button) mainLayout.findViewById(R.id.title_button_prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(clickListener);
			if (!isPrev)
				prevButton.setVisibility(View.INVISIBLE);
		}

		Button csButton = (Button) mainLayout.findViewById(R.id.title_button_cs);
		if (csButton != null) {
			csButton.setOnClickListener(clickListener);
			if (!isCs)
				csButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Because the same id is both the child's viewID and the request code, the child's viewId
	 * matches the requestCode that later reaches onActivityResult.
	 */
	public void startActivityWithId(int id, Intent i) {
		i.putExtra("viewID", id);
		i.putExtra("execute", executeCode);
		super.startActivityForResult(i, id);
	}

	public void finishCancelled() {
		// Hands the intent that started this screen back to the caller as the result data.
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}

	public void finishWithResult(Intent i) {
		setResult(RESULT_OK, i);
		finish();
	}

	public void showCancelSettingDialog(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setTitle(R.string.confirmDialog_title)
				.setNeutralButton(R.string.cancel, new UotpConfirmDialogListener(this))
				.setNegativeButton(R.string.setting, new UotpAppSettingsDialogListener(this)).show();
	}

	public void showErrorDialog(Context context, String message) {
		new AlertDialog.Builder(context).setTitle(R.string.errorDialog_title)
				.setMessage(message)
				.setNeutralButton(R.string.confirm, new UotpFinishDialogListener(this))
				.show();
	}

	/**
	 * Back and outside taps cannot dismiss this dialog, so it closes only through its confirm
	 * button.
	 */
	public void showNonCancelableDialog(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.confirm, new UotpBackDialogListener(this))
				.show();
	}

	public void showErrorDialogAlt(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setTitle(R.string.errorDialog_title)
				.setNeutralButton(R.string.confirm, new UotpOtherDialogListener(this))
				.show();
	}

	public void showCancelSettingDialogAlt(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setTitle(R.string.confirmDialog_title)
				.setNeutralButton(R.string.cancel, new UotpDismissDialogListener(this))
				.setNegativeButton(R.string.setting, new UotpOverlayPermissionDialogListener(this))
				.show();
	}

	/**
	 * Negative only dismisses the dialog, while neutral and positive exit the whole app. Returns
	 * false for any other button value, so a caller can tell the click was not handled.
	 */
	public boolean onDialogButton(DialogInterface dialog, int whichButton) {
		switch (whichButton) {
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			return true;
		case DialogInterface.BUTTON_NEUTRAL:
		case DialogInterface.BUTTON_POSITIVE:
			exitApp();
			return true;
		default:
			return false;
		}
	}

	/**
	 * For example, a toast shown at t=10000 followed by a press at t=11500 (1500 ms later) exits,
	 * while a press at t=13000 shows the toast again and restarts the window. A negative
	 * difference, when the clock has gone backwards, is treated as a first press.
	 */
	public void handleBackPress() {
		long currentTimeMillis = System.currentTimeMillis();
		long elapsedTime = currentTimeMillis - lastBackPressTime;
		if (elapsedTime >= 0 && elapsedTime <= exitIntervalMillis) {
			finishAll();
		} else {
			lastBackPressTime = currentTimeMillis;
			Toast.makeText(getApplicationContext(),
					getString(R.string.exit_info), Toast.LENGTH_SHORT).show();
		}
	}

	public void exitApp() {
		// 종료 시 현재 화면 값을 MAIN_VIEW 로 저장함
		ByteUtil.saveString(getApplicationContext(), "APP_EXIT_CURRENT_DISPLAY", "MAIN_VIEW");

		// Closes every registered screen, not only this one.
		finishAll();
	}

	/**
	 * Background 생성 (화면전체), status bar 영역 , navigation bar 영역 생성
	 * 
	 * Activity 의 where 는 getWindow().getDecorView()
	 * 
	 * @param where
	 */
	public void applySystemBarColors(View where) {
		Window window = getWindow();
		@ColorInt
		int statusBarColor = ContextCompat.getColor(UOTPActivity.this, R.color.status_bar_color);
		@ColorInt
		int navigationBarColor = ContextCompat.getColor(UOTPActivity.this, R.color
				.navigation_bar_color);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// Content is laid out under the bars, so the inset listener below must pad the root to
			// keep it clear of them.
			window.setDecorFitsSystemWindows(false);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(statusBarColor);
			window.setNavigationBarColor(navigationBarColor);

			ViewCompat.setOnApplyWindowInsetsListener(where, (v, insets) -> {
				Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				// For example, a 24 px status bar gives 24 px of top padding, painted in the
				// status bar color so the strip behind the bar matches it.
				v.setPadding(statusBarInsets.left, statusBarInsets.top, statusBarInsets.right, statusBarInsets.bottom);
				v.setBackgroundColor(statusBarColor);
				// The insets are returned unchanged rather than consumed.
				return insets;
			});

			WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, window.getDecorView());
			// Each bar is judged by its own color, since the two colors come from separate
			// resources.
			boolean lightStatusBar = isLightColor(statusBarColor);
			boolean lightNavigationBar = isLightColor(navigationBarColor);
			// True asks for dark bar icons, so the icons contrast with a light bar.
			windowInsetsController.setAppearanceLightStatusBars(lightStatusBar);
			windowInsetsController.setAppearanceLightNavigationBars(lightNavigationBar);
		} else {
			// An API level below 30
			// translucent 플래그를 해제하고 system bar 배경을 그리도록 설정함
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// where to apply status bar color
			window.setStatusBarColor(statusBarColor);

			// where to apply navigation bar color
			window.setNavigationBarColor(navigationBarColor);

			// android:fitsSystemWindows 옵션 적용
			where.setFitsSystemWindows(true);

			// View 배경만 status bar 의 색상으로 변경함
			where.setBackgroundColor(statusBarColor);
		}
	}
}
