package com.welridex.android.uotp2;

import app.lornerio.Dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.data.OtpDataStore;
import app.data.PinChangeDialogListener;
import app.data.SetChangePinHideKeyboardHandler;
import app.data.SetChangePinShowKeyboardHandler;
import app.data.SetChangePinNoopKeyListener;
import app.data.SetChangePinKeyListener;
import app.data.SetChangePinNextClickListener;
import app.data.SetChangePinEditClickListener;
import app.data.SetChangePinEditorListener;
import app.data.SetChangePinReloadDialogListener;
import app.data.SetChangePinResetDialogListener;

/**
 * 핀번호 변경 View
 */
public class SetChangePinView extends ViewObject {

    /**
     * Assigned in onCreate; onDestroy hides the keyboard only after this has been set.
     */
    public InputMethodManager inputMethodManager;

    // PIN code
    public String curPin, newPin, confirmPin;
    // PIN code input field
    public EditText curPinEdit, newPinEdit, confirmPinEdit;
    // PIN code Layout
    public View pinLayout;

    // PIN code 사용 toggle btn
    public ToggleButton useToggle;
    // PIN 설정 여부
    public boolean isPinSet;

    // PIN data store
    public OtpDataStore pinStore;

    /**
     * Receives the EditText that sendShowKeyboard puts in message.obj.
     */
    public Handler showKeyboardHandler = new SetChangePinShowKeyboardHandler(this);

    /**
     * Receives the EditText that sendHideKeyboard puts in message.obj.
     */
    public Handler hideKeyboardHandler = new SetChangePinHideKeyboardHandler(this);

    /**
     * These static accessors let the app.data handler and listener classes, which are built with
     * this view, reach its fields and private methods.
     */
    public static InputMethodManager getInputMethodManager(SetChangePinView view) {
        return view.inputMethodManager;
    }

    public static void postHideKeyboard(SetChangePinView view, EditText focusEdit, boolean afterDelay) {
        view.sendHideKeyboard(focusEdit, afterDelay);
    }

    public static ToggleButton getUseToggle(SetChangePinView view) {
        return view.useToggle;
    }

    public static View getPinLayout(SetChangePinView view) {
        return view.pinLayout;
    }

    public static EditText getNewPinEdit(SetChangePinView view) {
        return view.newPinEdit;
    }

    public static EditText getConfirmPinEdit(SetChangePinView view) {
        return view.confirmPinEdit;
    }

    public static void postShowKeyboard(SetChangePinView view, EditText nextEdit, boolean afterDelay) {
        view.sendShowKeyboard(nextEdit, afterDelay);
    }

    /**
     * hideKeyboardHandler로 EditText를 전달한다.
     *
     * @param focusEdit 대상 EditText
     * @param afterDelay 500ms 지연 여부
     */
    private void sendHideKeyboard(EditText focusEdit, boolean afterDelay) {

        // obtainMessage makes hideKeyboardHandler the target, so both sends below go to it. With
        // afterDelay the EditText arrives 500 ms later.
        Message message = hideKeyboardHandler.obtainMessage();
        message.obj = focusEdit;
        if (afterDelay) {
            hideKeyboardHandler.sendMessageDelayed(message, 500);
        } else {
            hideKeyboardHandler.sendMessage(message);
        }

    }

    /**
     * Always posts with the 500 ms delay.
     */
    private void sendShowKeyboardDelayed(EditText nextEdit) {
        sendShowKeyboard(nextEdit, true);
    }

    /**
     * showKeyboardHandler로 EditText를 전달한다.
     *
     * @param nextEdit 다음에 focus를 둘 EditText
     * @param afterDelay 500ms 지연 여부
     */
    private void sendShowKeyboard(EditText nextEdit, boolean afterDelay) {

        Message message = showKeyboardHandler.obtainMessage();
        message.obj = nextEdit;
        if (afterDelay) {
            showKeyboardHandler.sendMessageDelayed(message, 500);
        } else {
            showKeyboardHandler.sendMessage(message);
        }

    }

    // key listener
    public View.OnKeyListener keyListener = new SetChangePinNoopKeyListener(this);

    // key listener
    public View.OnKeyListener secondKeyListener = new SetChangePinKeyListener(this);

    // Next 버튼 클릭 리스너
    public View.OnClickListener confirmClickListener = new SetChangePinNextClickListener(this);

    // use toggle
    public View.OnClickListener useToggleClickListener = new SetChangePinEditClickListener(this);

    public TextView.OnEditorActionListener editorActionListener = new SetChangePinEditorListener(this);

    /**
     * Use PIN toggle 동작
     * 
     * @param v layout object
     * @param viewId
     */
    public void onUsePinToggled(View v, int viewId) {

        // Turning the toggle on shows the PIN group and posts the new PIN field at once, with no
        // delay. Turning it off only opens a confirmation dialog, and its two listeners decide the
        // outcome.
        if (useToggle.isChecked()) {
            pinLayout.setVisibility(View.VISIBLE);
            newPinEdit.requestFocus();
            sendShowKeyboard(newPinEdit, false);
        } else {
            // show use pin dialog
            Dialogs.showYesNoDialog(
                    this,
                    getResources().getString(R.string.dialog_title_setPin_not_use),
                    getResources().getString(R.string.dialog_msg_setPin_not_use),
                    new SetChangePinResetDialogListener(this),
                    new PinChangeDialogListener(this)
            );

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set layout
        setLayoutWithTitle(R.string.title_change_pin, R.layout.view_set_change_pin, true);

        // init pin store
        pinStore = OtpDataStore.getInstance(this);

        // Next 버튼
        Button btn = findViewById(R.id.btn_confirm);
        btn.setOnClickListener(confirmClickListener);

        // PIN 설정 여부 확인
        boolean usePin = (presenter.getUsePin() == 1);
        this.isPinSet = usePin;

        // PIN 사용 toggle button
        useToggle = findViewById(R.id.btn_use_pin);
        useToggle.setOnClickListener(useToggleClickListener);
        // The toggle always starts checked, whatever the stored use-PIN value is.
        useToggle.setChecked(true);

        // PIN 입력 Field
        curPinEdit = findViewById(R.id.edit_curPin);
        newPinEdit = findViewById(R.id.edit_changePin);
        confirmPinEdit = findViewById(R.id.edit_changePin_re);

        curPinEdit.setOnEditorActionListener(editorActionListener);
        newPinEdit.setOnEditorActionListener(editorActionListener);
        confirmPinEdit.setOnEditorActionListener(editorActionListener);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 기존에 PIN 값이 존재하는 경우에는 현재 PIN 값 입력폼의 포커스를 설정한다.
        if (! isPinSet) {

            // PIN 입력 Field 그룹
            View curPinLayout = findViewById(R.id.ly_curPin);
            // With no PIN set, the current-PIN group is hidden and focus goes to the new PIN field
            // instead.
            curPinLayout.setVisibility(View.GONE);

            newPinEdit.requestFocus();
            sendShowKeyboardDelayed(newPinEdit);
        } else {

            curPinEdit.requestFocus();
            sendShowKeyboardDelayed(curPinEdit);
        }

        // PIN 입력폼 컨테이너
        pinLayout = findViewById(R.id.ly_setPin);

    }

    @Override
    public void onDestroy() {
        if (inputMethodManager != null) {
            // The keyboard is hidden through newPinEdit's window token, which all three fields
            // share.
            inputMethodManager.hideSoftInputFromWindow(newPinEdit.getWindowToken(), 0);
        }
        super.onDestroy();
    }

    /**
     * PIN 변경 처리
     *
     * 1. 현재 PIN 확인
     *
     * 2. 새 PIN 값 및 패턴 체크
     *
     * 3. OTP key 로드 후 PIN 저장
     */
    public synchronized void processNext(View v) {

        // Runs under this view's monitor, so two calls never interleave.
        int errorId = 0;

        // The inputs are trimmed before any check, so " 1234 " counts as 4 characters.
        curPin = curPinEdit.getText().toString().trim();
        newPin = newPinEdit.getText().toString().trim();
        confirmPin = confirmPinEdit.getText().toString().trim();

        byte[] pinData, deviceSeed;

        // pinData is the key the stored data is opened with: the current PIN when one is set,
        // otherwise the device seed. deviceSeed is the key it is saved under afterwards: the new
        // PIN when the toggle is on, otherwise the device seed.
        if (isPinSet) {
            pinData = curPin.getBytes();
        } else {
            pinData = presenter.getDeviceSeed(this);
        }

        if (useToggle.isChecked()) {
            deviceSeed = newPin.getBytes();
        } else {
            deviceSeed = presenter.getDeviceSeed(this);
        }


        // restore pin code
        if (isPinSet) {

            // check null pin
            if (curPin.length() <= 0) {
                // An empty current PIN is rejected before restoreOtpKey is ever called.
                Dialogs.showErrorDialog(v.getContext(), getResources().getString(R.string.err_nullPin));
                curPinEdit.requestFocus();
                return;
            }

            // 현재 핀넘버와 입력된 핀넘버가 같은지 체크
            if(! pinStore.restoreOtpKey(pinData)) {
                // If the current PIN does not open the store, the field is cleared for another
                // try.
                Dialogs.showErrorDialog(v.getContext(), getResources().getString(R.string.err_invalidPin));
                curPinEdit.setText("");
                curPinEdit.requestFocus();
                return;
            }
        }

        // use pin
        if (useToggle.isChecked()) {

            // check null pin
            if (newPin.length() <= 0) {
                Dialogs.showErrorDialog(v.getContext(), getResources().getString(R.string.err_nullChangePin));
                newPinEdit.requestFocus();
                return;
            }
            if (confirmPin.length() <= 0) {
                Dialogs.showErrorDialog(v.getContext(), getResources().getString(R.string.err_nullChangePin));
                confirmPinEdit.requestFocus();
                return;
            }

            // check pin length
            if (newPin.length() < 4) {
                // For example, "123" is rejected here and "1234" goes on to the pattern check.
                Dialogs.showErrorDialog(v.getContext(), getResources().getString(R.string.err_notEnoughPin));
                newPinEdit.requestFocus();
                return;
            }

            // 입력된 핀번호 패턴 체크
            int result = pinStore.checkPinPattern(newPin);
            // checkPinPattern returns 1 when the PIN is accepted. The codes -1, -3 and -4 each map
            // to their own message.
            if (result != 1) {
                switch (result) {
                    case -1:
                        errorId = R.string.err_nullPin;
                        break;
                    case -3:
                        errorId = R.string.err_sameCharPin;
                        break;
                    case -4:
                        errorId = R.string.err_linearCharPin;
                        break;
                }

                Dialogs.showErrorDialog(v.getContext(), getResources().getString(errorId));
                // A rejected pattern clears both new-PIN fields.
                newPinEdit.setText("");
                confirmPinEdit.setText("");
                newPinEdit.requestFocus();
                return;
            }

            if (! newPin.equals(confirmPin) ) {
                // A mismatch clears only the new PIN field and keeps the confirmation text.
                Dialogs.showErrorDialog(v.getContext(), getResources().getString(R.string.err_differentPin));
                newPinEdit.setText("");
                newPinEdit.requestFocus();
                return;
            }

        }

        // load otp key
        boolean result = false;
        // The loading indicator is dismissed in both result branches below. If loadOtp throws,
        // result stays false, so the failure branch also runs.
        showLoading();
        try {
            result = presenter.loadOtp(pinData, deviceSeed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 실패인 경우 error 처리하고 리턴된다.
        if (! result) {

            Dialogs.showErrorDialog(this, getResources().getString(R.string.err_getOtpKeyFail));

            dismissLoading();
        } else {

            // save pin store
            pinStore.loadKeys(deviceSeed);

            // set use pin
            presenter.setUsePin(useToggle.isChecked() ? 1 : 0 );

            dismissLoading();

            Dialogs.showNeutralDialog(
                    this,
                    getResources().getString(R.string.dialog_title_changePin_complete),
                    getResources().getString(R.string.dialog_msg_changePin_complete),
                    new SetChangePinReloadDialogListener(this)
            );

        }

    }
}
