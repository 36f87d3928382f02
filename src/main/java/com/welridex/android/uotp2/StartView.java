/*
 * Runs the launch checks and sends the user to the first screen. onCreate may finish at once when
 * ByteUtil.shouldExit says so. Each onResume checks for root, then asks for READ_PHONE_STATE under
 * request code 1000. loadStartupState reads saved flags, and routeByState turns them into one
 * destination: serial number entry, a reset dialog, PIN setup, the OTP screen or login.
 */
package com.welridex.android.uotp2;

import app.lornerio.Dialogs;
import app.lornerio.ByteUtil;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.data.OtpDataStore;
import app.data.StartViewHandler;
import app.data.StartResetDialogListener;
import app.data.StartPermissionCallback;
import app.data.StartExitDialogListener;
import app.data.PermissionCallback;

	public class StartView extends UOTPActivity {

		/**
		 * Set by requestPermissionsOrProceed and called from onRequestPermissionsResult, so a
		 * result only reaches the callback of the latest request.
		 */
		public PermissionCallback permissionCallback;
	/**
	 * 위험 권한 요청시 request code 수신을 활용한다.
	 */
		public int permissionRequestCode;

	/**
	 * AppContext
	 */
		public Context appContext;


		/**
		 * Pin 코드 데이터 관리자
		 */
		public OtpDataStore pinStore;


		/**
		 * Handler
		 */
		public Handler startHandler = new StartViewHandler(this);

		public DialogInterface.OnClickListener dialogClickListener = new StartResetDialogListener(this);

		public static void loadStartupStateFor(StartView view) {
			view.loadStartupState();
		}

		public static Context getAppContext(StartView view) {
			return view.appContext;
		}

		public static Handler getStartHandler(StartView view) {
			return view.startHandler;
		}

		/**
		 * Each key defaults to -1 when never stored, which routeByState treats like any value
		 * other than 1. On a fresh install issued is -1, so the route is serial number entry.
		 */
		public final void loadStartupState() {
			SharedPreferences pref = getSharedPreferences("com.welridex.android.uotp2", Context.MODE_PRIVATE);
			int issued = pref.getInt("issued", -1);
			int settedPwd = pref.getInt("setted_pin", -1);
			int usePin = pref.getInt("use_pin", -1);
			// Whether the device code still matches the one the OTP was issued to.
			boolean deviceMatches = presenter.isOtpUid(presenter.getDeviceCode(this));
			int pinErr = pref.getInt("pinErr_count", -1);

			routeByState(issued, settedPwd, usePin, deviceMatches, pinErr);
		}

		/**
		 * 앱 위험 권한에 대한 사용여부 체크
		 * @param permission 사용하고자 하는 권한 목록(들)
		 *
		 * @return 허용되지 않은 권한 목록
		 */
		private String[] getMissingPermissions(String[] permission) {

			List<String> missList = new ArrayList<>();
			int res;
			for (String entry: permission) {
				res = ContextCompat.checkSelfPermission(this, entry);

				if (res != PackageManager.PERMISSION_GRANTED) {
					missList.add(entry);
				}
			}

			String[] missing = new String[missList.size()];
			for (int idx = 0; idx < missList.size(); idx++ ) {
				missing[idx] = missList.get(idx);
			}

			return missing;

		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On exit the method returns before appContext and pinStore are set, so both stay null.
		if (ByteUtil.shouldExit(this)) {
			finish();
			return;
		}

		this.appContext = this;

		// set layout
		setContentView(R.layout.view_intro);

		// pin code data store
		this.pinStore = OtpDataStore.getInstance(this);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A grant resets permissionRequestCode to 0. The requestCode != 0 test keeps a code-0
		// result from matching that cleared value, and other results go to the superclass.
		if (requestCode != 0 && requestCode == this.permissionRequestCode) {
			boolean allGranted = true;

			if (permissions != null || permissions.length > 0) {
				for (int result: grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						allGranted = false;
						break;
					}
				}
			}

			// One denied entry is enough to call onDenied, and the request code then stays set.
			if (!allGranted) {
				this.permissionCallback.onDenied();
			} else {
				this.permissionRequestCode = 0;
				this.permissionCallback.onGranted();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 루팅 체크
		if (isDeviceRooted()) {
			showErrorDialog(this, "루팅이 탐지되었습니다.");
			return;
		}
		// 위험 권한 획득 요청
		requestPermissionsOrProceed(1000, new String[]{Manifest.permission.READ_PHONE_STATE}, new StartPermissionCallback(this));
	}

	/**
	 * 사용자 권한 요청
	 * @param reqId 권한 요청 식별자
	 * @param permissions 확인할 권한 목록
	 * @param callback 콜백 정보
	 */
	public final void requestPermissionsOrProceed(int reqId, String[] permissions, PermissionCallback callback) {
		this.permissionCallback = callback;
		this.permissionRequestCode = reqId;

		// Below Android 6 permissions are granted at install, so the callback runs at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			callback.onGranted();
			return;
		}

		String[] missing = getMissingPermissions(permissions);
		// When anything is missing, CheckPermissionView opens and no callback runs from here.
		if (missing.length > 0) {
			startActivity(new Intent(this, CheckPermissionView.class));
		} else {
			this.permissionCallback.onGranted();
		}
	}

		/**
		 * 단말의 root 여부 체크
		 *
		 * @return 루팅 탐지 여부
		 */
		public final boolean isDeviceRooted() {

			String[] paths = { "/sbin/su", "/system/su", "/system/bin/su", "/system/sbin/su", "/system/xbin/su",
					"/system/xbin/mu", "/system/bin/.ext/.su", "/system/usr/su-backup", "/data/data/com.noshufou.android.su",
					"/system/app/Superuser.apk", "/system/app/su.apk", "/system/bin/.ext", "/system/xbin/.ext",
					"/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
					"/data/local/su", "/su/bin/su" };
			// Three checks in order, each returning true on a hit: a test-keys build tag, any
			// listed su or superuser path, and whether an su process can start.
			if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
				return true;
			}

			for (String path : paths) {
				if (new File(path).exists()) return true;
			}

			try {
				// The started process is destroyed at once; only a successful start matters, and
				// any exception falls through to false.
				Runtime.getRuntime().exec("su").destroy();
				return true;
			} catch (Exception e) {
			}

			return false;

		}

	/**
	 * 설정상태에 따라서 라우팅 처리
	 * @param issued 발급 여부
	 * @param settedPwd PIN 설정 여부
	 * @param usePin  PIN 사용 여부
	 * @param deviceCode 기기 일련번호 일치 여부
	 * @param pinError PIN 오류 횟수
	 * @return
	 */
	public final boolean routeByState(int issued, int settedPwd, int usePin, boolean deviceCode, int pinError) {
		// Checks run in a fixed order, the first failing one decides the route, and every path
		// returns true. For example, issued 1, a device match, pinError 2, settedPwd 1 and usePin
		// 0 reach the device-seed key load.
		if (issued != 1) {
			startActivityWithId(3, new Intent(this, SerialNumberView.class));
			return true;
		}

		if (! deviceCode) {
			String title = getResources().getString(R.string.err_device_change_title);
			String msg = getResources().getString(R.string.err_device_change_msg);
			Dialogs.showConfirmDialog(this, title, msg, dialogClickListener);
			return true;
		}

		// Five or more stored PIN errors block entry; the default -1 passes.
		if (pinError >= 5) {
			String title = getResources().getString(R.string.err_pin_max_err_title);
			String msg = getResources().getString(R.string.err_pin_max_err_msg);
			Dialogs.showConfirmDialog(this, title, msg, dialogClickListener);
			return true;
		}

		if (settedPwd != 1) {
			startActivityWithId(2, new Intent(this, SetPinView.class));
			this.finish();
			return true;
		}

		// Without a PIN the keys are unlocked with the device seed; a false result or any
		// exception shows an error dialog with StartExitDialogListener.
		if (usePin != 1) {
			boolean load = false;
			try {
				load = OtpDataStore.getInstance(this).loadKeys(presenter.getDeviceSeed(this));
			} catch (Exception e) {
				load = false;
			}
			if (! load) {
				Dialogs.showNeutralDialog(	
						this,
						getResources().getString(R.string.errorDialog_title),
						getResources().getString(R.string.err_getOtpDataFail),
						new StartExitDialogListener(this)
				);
				return true;
			} else {
				startActivityWithId(16, new Intent(this, OtpView.class));
				this.finish();
				return true;
			}
		}

		// Reached only with issued 1, a device match, fewer than five PIN errors, PIN set and PIN
		// in use, so the user must log in.
		startActivityWithId(1, new Intent(this, LoginView.class));
		this.finish();

		return true;
	}
}
