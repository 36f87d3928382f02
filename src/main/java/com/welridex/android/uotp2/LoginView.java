/*
 * Gates the stored OTP keys behind a PIN, or behind the device seed when the PIN is turned off,
 * and then sends the unlocked key on according to how the activity was started. onCreate wires the
 * key and click listeners, which reach processNext through onConfirm, and reads the start mode
 * from the intent. For an external start it also checks stored preference flags before it may
 * unlock on its own. verifyPin is the one place where keys are loaded: it counts failures through
 * the presenter and, on success, goes to launchOtpView, finishWithOtp or openNextUrl. After an
 * empty entry, a failure or a resume, an empty message is posted to handler 800 ms later.
 */
package com.welridex.android.uotp2;

import app.lornerio.AppLog;
import app.lornerio.Dialogs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import app.data.LoginClickListener;
import app.data.LoginCloseDialogListener;
import app.data.LoginExitDialogListener;
import app.data.LoginKeyListener;
import app.data.LoginNoopDialogListener;
import app.data.LoginShowKeyboardHandler;
import app.data.OtpDataStore;

public class LoginView extends UOTPActivity {
    /**
     * These start modes come from resolveStartMode, and verifyPin reads them to pick where a
     * successful unlock goes.
     */
    private static final int START_APP = 0;
    private static final int START_GET_OTP = 1;
    private static final int START_OPEN_URL = 2;
    public EditText pinEdit;
    public InputMethodManager inputMethodManager;
    public OtpDataStore dataStore;
    /**
     * Overwritten from the use_pin preference only on external starts, where 0 means the device
     * seed replaces the PIN; a normal launch keeps 1.
     */
    public int usePin = 1;
    public boolean pinChecked = false;
    public int unusedCount = 0;
    public String pinText;
    public int startMode = START_APP;
    public Handler handler = new LoginShowKeyboardHandler(this);

    private void processNext(View v) {
        // Trimmed, so an entry of only spaces counts as empty and reaches the error dialog.
        pinText = pinEdit.getText().toString().trim();

        if (pinText.length() <= 0) {
            Dialogs.showErrorDialog(LoginView.this, getResources().getString(R.string.err_nullPin));
            handler.sendMessageDelayed(handler.obtainMessage(), 800);
        } else {
            // getBytes uses the platform default charset, so the bytes given to loadKeys depend on
            // that encoding.
            byte[] pin = pinText.getBytes();
            verifyPin(pin);
        }
    }

    /**
     * Static entry point that lets the listener objects reach the private processNext.
     */
    public static void onConfirm(LoginView view, View clicked) {
        view.processNext(clicked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutWithTitleButtons(R.string.title_login, R.layout.view_login, false, true);
        dataStore = OtpDataStore.getInstance(this);

        pinEdit = (EditText)findViewById(R.id.edit_pin);

        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        pinEdit.setOnKeyListener(new LoginKeyListener(this));
        ((Button)findViewById(R.id.btn_confirm)).setOnClickListener(new LoginClickListener(this));

        Intent i = getIntent();
        // The mode must be set before the possible auto-unlock below, because verifyPin reads it
        // to choose the exit path.
        startMode = this.resolveStartMode(i);

        if (startMode != START_APP) {
            SharedPreferences pref = getSharedPreferences("com.welridex.android.uotp2", MODE_PRIVATE);
            int issueFlag = pref.getInt("issued", -1);
            int pinFlag = pref.getInt("setted_pin", -1);
            int usePinFlag = pref.getInt("use_pin", -1);
            // The device code goes through presenter.isOtpUid; a false result blocks the external
            // start below.
            boolean verifyUid = this.presenter.isOtpUid(this.presenter.getDeviceCode(LoginView.this));
            int pinErrCount = pref.getInt("pinErr_count", -1);
            usePin = usePinFlag;

            // The external start ends with an exit dialog if any of these holds: not issued, PIN
            // not set, device check failed, or 16 or more stored PIN errors. Missing keys read as
            // -1, so a fresh install fails the first two checks.
            if ((issueFlag != 1) || (pinFlag != 1) ||
                     !verifyUid || pinErrCount >= 16) {

                    Dialogs.showNeutralDialog(this, 
                        getResources().getString(R.string.err_execute_default_title),
                        getResources().getString(R.string.err_execute_default_msg), new LoginExitDialogListener(this));
                    return;
            }

            // With the PIN off, the device seed takes the PIN's place in loadKeys, so the caller
            // gets its result without any typing.
            if (usePin == 0) { 
                // no pin, using seed. so we just unlock here.
                byte[] seed = this.presenter.getDeviceSeed(LoginView.this);
                this.verifyPin(seed);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;

        // Back goes to handleBackPress, but false is still returned, so the event is not reported
        // as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress(); 
        }
        return retValue;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (inputMethodManager != null) {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(pinEdit.getApplicationWindowToken(), 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any earlier entry so the field is empty each time the screen comes back.
        if (pinEdit.getText().length() > 0) {
            pinEdit.setText("");
        }
        
        handler.sendMessageDelayed(handler.obtainMessage(), 800);
    }

    /**
     * A null action, or any action other than GET_OTP_APP and ACTION_VIEW, gives START_APP.
     */
    public final int resolveStartMode(Intent startIntent) {
        String action = startIntent.getAction();
        int mode = START_APP;

        if (action != null) {
            if (action.equals("uotp.intent.action.GET_OTP_APP")) {
                mode = START_GET_OTP;
           } else if (action.equals(Intent.ACTION_VIEW)) {
                mode = START_OPEN_URL;
            }
        }
        return mode;
    }

    public final void verifyPin(byte[] pin) {
        boolean verified;
        // An exception from loadKeys counts the same as a wrong PIN, so it also moves toward the
        // limit.
        try {
            verified = this.dataStore.loadKeys(pin);
        } catch (Exception e) {
            verified = false;
        }

        if (verified == false) {

            // Example: a stored count of 3 becomes 4; 4 < 5, so the dialog reports 4 of 5 with 1
            // try left. The fifth failure makes the count 5 and shows the max-error dialog
            // instead.
            int errCount = presenter.getPinErrorCount();
            errCount += 1;
            presenter.setPinErrorCount(errCount);

            if (errCount < 5) {
                Dialogs.showNeutralDialog(
                    LoginView.this, 
                    getResources().getString(R.string.dialog_title_pin_err), 
                    String.format(getResources().getString(R.string.dialog_msg_pin_err),
                    errCount, 5, 
                    5 - errCount), new LoginNoopDialogListener(this));

                handler.sendMessageDelayed(handler.obtainMessage(), 800);
            } else {
                Dialogs.showNeutralDialog(
                    LoginView.this, 
                    getResources().getString(R.string.dialog_title_pin_max_err),
                    String.format(getResources().getString(R.string.dialog_msg_pin_max_err),
                    5), new LoginCloseDialogListener(LoginView.this));
            }

            pinEdit.setText("");
            return;
        }

        /*
         * pin 입력 성공시 카운트 값을 Clear 한다.
         */
        presenter.setPinErrorCount(0);
        // The error count is reset on success before branching, so later failures start again from
        // 1.
        if (startMode == START_GET_OTP) {
            finishWithOtp(dataStore.getOtpKey());
        } else if (startMode == START_OPEN_URL) {
            openNextUrl(dataStore.getOtpKey());
        } else {
            launchOtpView();
        }
    }

    public final void launchOtpView() {
        // Uses id 16, then finishes, so back does not return to the PIN screen.
        Intent nextActivity = new Intent(this, OtpView.class);
        startActivityWithId(16, nextActivity);
        finish();
    }

    public final void finishWithOtp(byte[] key) {
        int otp = presenter.generateOtp(key);
        AppLog.debug(this, "uotp generate OTP Number [" + otp + "]");
        // The calling intent is reused as the result, with the OTP added as the int extra
        // EXTRA_OTP.
        Intent resultData = getIntent();
        resultData.putExtra("EXTRA_OTP", otp);
        setResult(RESULT_OK, resultData);
        finish();
    }

    public final void openNextUrl(byte[] key) {
        Uri location = getIntent().getData();
        String nextURL = location.getQueryParameter("nextUrl");
        AppLog.debug(this, "uotp parsed next URL from data of caller intent" + "[" + nextURL +"]");
        String url;

        // Without nextUrl the method only logs and returns; no OTP is generated and the activity
        // stays open.
        if (nextURL == null) {
            AppLog.warn(this, "next URL not found. scheme is ..[uotp://nextUrl=http://url_you_want.kr]");
            return;
        }

        int otp = presenter.generateOtp(key);
        AppLog.debug(this, "uotp generate OTP Number [" + otp + "]");

        if (nextURL.indexOf("?") > 0) {
            url = nextURL + "&otp=" + otp;
        } else {
            url =  nextURL + "?otp=" + otp;
        }

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        finish();
    }
}
