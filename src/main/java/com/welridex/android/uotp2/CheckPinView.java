/*
 * Checks the user's PIN, or a device seed when PIN use is off, and then carries on the flow picked
 * by viewId. onConfirmClick reads the input and asks OtpDataStore to restore the OTP key with it.
 * For viewId 9 it then sends a time request (reply 407). Handling that reply builds and sends a
 * restore request (reply 452), and a verified reply shows a result dialog. pinBytes and the
 * store's pending key are shared between these steps, so they must run in this order. Showing and
 * hiding the keyboard is posted through two handlers rather than done inline.
 */
package com.welridex.android.uotp2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.data.OtpDataStore;
import app.data.PinClickListener;
import app.data.PinDialogCallback;
import app.data.PinShowKeyboardHandler;
import app.data.PinKeyListener;
import app.data.PinHideKeyboardHandler;

import app.lornerio.Dialogs;
import app.lornerio.NetworkHelper;
import app.lornerio.OtpStore;

import message.DigestBuilder;
import message.OtpMessageParser;

import protocol.OtpCalculator;
import protocol.ResultVerifier;

public class CheckPinView extends ViewObject {
    /**
     * Singleton store set in onCreate; it holds the restored OTP key and the pending key used to
     * check the 452 reply.
     */
    public OtpDataStore pinVerifier;
    public EditText pinEdit;
    public InputMethodManager inputMethodManager;
    public boolean usesPin;
    /**
     * Set on each confirm and cleared after the 452 reply.
     */
    public byte[] pinBytes;

    public Handler showKeyboardHandler = new PinShowKeyboardHandler(this);
    public Handler hideKeyboardHandler = new PinHideKeyboardHandler(this);

    public View.OnKeyListener keyListener = new PinKeyListener(this);

    public View.OnClickListener confirmClickListener = new PinClickListener(this);

    public static InputMethodManager inputMethodOf(CheckPinView activity) {
        return activity.inputMethodManager;
    }

    /**
     * viewId 5 picks the re-issue strings and 9 the reset-complete strings; the dialog's callback
     * is given this activity.
     */
    public final void showResultDialog(int viewId) {
        int titleId = 0;
        int messageId = 0;

        if (viewId == 5) {
            titleId = R.string.dialog_title_re_issue_next;
            messageId = R.string.dialog_msg_re_issue_next;
        } else if (viewId == 9) {
            titleId = R.string.dialog_title_reset_complete;
            messageId = R.string.dialog_msg_reset_complete;
        }

        Dialogs.showNeutralDialog(this, getResources().getString(titleId),
                getResources().getString(messageId), new PinDialogCallback(this));
    }

    /**
     * For 5, the stored OTP data is cleared and the issued and PIN-set flags are set to 0 before
     * SerialNumberView opens with id 6. For 12 it opens with id 13, and both close this screen.
     * For 9 the activity ends with its start intent as the result.
     */
    public void proceedAfterPin(int viewId) {
        if (viewId == 5 || viewId == 12) {
            int nextViewId = 13;
            if (viewId == 5) {
                presenter.clearOtpData();
                presenter.setIssued(0);
                presenter.setPinSet(0);
                nextViewId = 6;
            }
            startActivityWithId(nextViewId, new Intent(this, SerialNumberView.class));
            finish();
        } else if (viewId == 9) {
            finishWithResult(getIntent());
        }
    }

    /**
     * Posts the edit text to hideKeyboardHandler, 500 ms later when delayed is true.
     */
    public final void sendHideKeyboard(EditText editText, boolean delayed) {
        Message message = hideKeyboardHandler.obtainMessage();
        message.obj = editText;
        if (delayed) {
            hideKeyboardHandler.sendMessageDelayed(message, 500L);
        } else {
            hideKeyboardHandler.sendMessage(message);
        }
    }

    public final void sendShowKeyboardDelayed(EditText editText) {
        sendShowKeyboard(editText, true);
    }

    /**
     * Same pattern on showKeyboardHandler; sendShowKeyboardDelayed is the 500 ms form.
     */
    public final void sendShowKeyboard(EditText editText, boolean delayed) {
        Message message = showKeyboardHandler.obtainMessage();
        message.obj = editText;
        if (delayed) {
            showKeyboardHandler.sendMessageDelayed(message, 500L);
        } else {
            showKeyboardHandler.sendMessage(message);
        }
    }

    public void onConfirmClick(View view, int viewId) {
        // The keyboard is hidden at once, not after the 500 ms delay.
        sendHideKeyboard(pinEdit, false);
        if (usesPin) {
            // Spaces around the typed PIN are trimmed, so " 1234 " and "1234" give the same bytes.
            pinBytes = pinEdit.getText().toString().trim().getBytes();
        } else {
            pinBytes = this.presenter.getDeviceSeed(this);
        }
        // The empty check covers only a typed PIN and runs before restoreOtpKey.
        if (usesPin && pinBytes.length <= 0) {
            Dialogs.showErrorDialog(view.getContext(), getResources().getString(R.string.err_nullPin));
        } else if (!pinVerifier.restoreOtpKey(pinBytes)) {
            Dialogs.showErrorDialog(view.getContext(), getResources().getString(R.string.err_invalidPin));
            if (usesPin) {
                pinEdit.setText("");
                pinEdit.requestFocus();
            }
            // The keyboard comes back at once for another try.
            sendShowKeyboard(pinEdit, false);
        } else if (viewId == 5) {
            showResultDialog(viewId);
        } else if (viewId == 9) {
            sendTimeRequest();
        } else if (viewId == 12) {
            proceedAfterPin(viewId);
        }
    }

    /**
     * Sends a digest of '0' followed by the OTP id; the reply arrives in handleResult as 407.
     */
    public void sendTimeRequest() {
        showProgress();
        OtpStore otpStore = new OtpStore(this);
        DigestBuilder digestBuilder = new DigestBuilder();
        StringBuffer stringBuffer = new StringBuffer(12);
        stringBuffer.append('0');
        stringBuffer.append(otpStore.getOtpId());
        digestBuilder.update(stringBuffer.toString().getBytes());
        byte[] request = digestBuilder.digest();
        new NetworkHelper(this, 3, 407).send(request);
    }

    public final void buildRestoreRequest() {
        showProgress();
        OtpCalculator otpCalculator = new OtpCalculator(this);
        // The input depends on pinBytes, so this must run after onConfirmClick has set it.
        otpCalculator.setInput(this.presenter.readOtpUserHash(pinBytes, this.presenter.getOtpId()));
        int commandCode = this.presenter.generateOtp(this.pinVerifier.getOtpKey());
        // The pending key is stored so that handleResult can verify the 452 reply with the same
        // key.
        this.pinVerifier.setPendingKey(this.presenter.buildOtpCode(pinBytes, commandCode));
        this.payload = otpCalculator.calculate(this.pinVerifier.getPendingKey(), commandCode);
        new NetworkHelper(this, 9, 452).send(this.payload);
    }

    public final void showErrorLayout(int viewId) {
        if (viewId == 9) {
            setLayoutWithTitle(R.string.title_restore_err, R.layout.view_set_reset_err, true);
        } else if (viewId == 12) {
            setLayoutWithTitle(R.string.title_help_serial, R.layout.view_help_serial_checkpin, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the content view for viewId 9 and 12 before the findViewById calls below look in
        // it.
        this.showErrorLayout(viewId);
        this.usesPin = presenter.getUsePin() == 1;
        TextView subTitle = (TextView) findViewById(R.id.text_sub_title);
        // In flow 9 with PIN use off, the subtitle is set to the restore error title.
        if (subTitle != null && !usesPin && this.viewId == 9) {
            subTitle.setText(R.string.title_restore_err);
        }
        pinVerifier = OtpDataStore.getInstance(this);
        findViewById(R.id.btn_confirm).setOnClickListener(confirmClickListener);
        this.pinEdit = (EditText) findViewById(R.id.edit_pin);
        this.pinEdit.setOnKeyListener(keyListener);
        // Set only here, after the listeners, which is why onDestroy checks it for null.
        this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (usesPin) {
            sendShowKeyboardDelayed(this.pinEdit);
        } else {
            // The PIN field is hidden and the text asks for a confirm tap; onConfirmClick then
            // takes the device seed.
            findViewById(R.id.layout_pin).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.text_change_detail)).
                    setText(this.getResources().getString(R.string.press_confirm));
            this.sendHideKeyboard(this.pinEdit, false);
        }
    }

    @Override
    public void onDestroy() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.pinEdit.getWindowToken(), 0);
        }
        super.onDestroy();
    }

    // 407 answers the key request, 452 answers the restore request
    @Override
    public boolean handleResult(int requestCode) {
        // The superclass sees the reply first; true from it means the reply was handled there.
        if (super.handleResult(requestCode)) {
            return true;
        }
        OtpMessageParser otpMessageParser;
        switch (requestCode) {
            case 407:
                otpMessageParser = new OtpMessageParser();
                otpMessageParser.parse(this.buffer, 0, this.buffer.length);
                // A failed parse leaves the time gap as it was, but flow 9 still goes on to the
                // restore request.
                if (!otpMessageParser.hasFailed()) {
                    this.presenter.setTimeGap(otpMessageParser.getTimeGap());
                }
                if (viewId == 9) {
                    buildRestoreRequest();
                }
                return true;
            case 452:
                ResultVerifier resultVerifier = new ResultVerifier();
                resultVerifier.verify(this.buffer, 0, this.buffer.length, pinVerifier.getPendingKey());
                if (!resultVerifier.hasFailed()) {
                    showResultDialog(viewId);
                } else {
                    Dialogs.showErrorDialogWithTitle(this, resultVerifier.getTitle(), resultVerifier.getMessage());
                }
                // The PIN bytes are dropped after the reply, whether verification passed or not.
                pinBytes = null;
                return true;
            default:
                return false;
        }
    }
}
