/*
 * Issues an OTP serial or shows the existing one, depending on viewId 3 or 13. For 3,
 * sendIssueRequest stores a pending key, encodes a message with it and sends it as request 451.
 * handleResult parses the reply with that same key, saves the OTP data and then sends request 407
 * for the time gap. Replies arrive in buffer, and handleResult reads them for the result codes the
 * superclass does not handle. For 13, the stored serial is decrypted and shown directly in
 * onCreate.
 */
package com.welridex.android.uotp2;

import app.lornerio.AppLog;
import app.lornerio.Base32Codec;
import app.lornerio.ByteUtil;
import app.lornerio.Dialogs;
import app.lornerio.NetworkHelper;
import app.lornerio.OtpStore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.data.OtpDataStore;
import app.data.SerialNumberClickListener;
import app.data.SerialNumberHandler;

import message.DigestBuilder;
import message.MessageEncoder;
import message.OtpMessageParser;
import message.SerialIssueParser;

import app.crypto.legacy.CryptoSuite;

public class SerialNumberView extends ViewObject {
    public NetworkHelper networkHelper;
    public Button confirmButton;
    public OtpDataStore dataStore;
    public Handler serialHandler = new SerialNumberHandler(this);
    public TextView serialText;

    public static void requestIssue(SerialNumberView view) {
        view.sendIssueRequest();
    }

    public static void startSetPin(SerialNumberView view, int message) {
        view.navigateToSetPin(message);
    }

    /**
     * Opens SetPinView with id 2 and finishes, so back does not return here.
     */
    private void navigateToSetPin(int message) {
        Intent nextActivity = new Intent(this, SetPinView.class);
        startActivityWithId(2, nextActivity);
        finish();
    }

    private void sendTimeRequest() {
        showProgress();
        OtpStore otpStore = new OtpStore(this);
        DigestBuilder messageSigner = new DigestBuilder();
        // Same digest input as in OtpService: the character 0 followed by the OTP id.
        final StringBuffer keyBuilder = new StringBuffer(12);
        keyBuilder.append('0').append(otpStore.getOtpId());
        messageSigner.update(keyBuilder.toString().getBytes());
        final byte[] digest = messageSigner.digest();

        // The 407 here matches the handleResult case that parses the time gap.
        networkHelper = new NetworkHelper(this, 3, 407);
        networkHelper.send(digest);
    } 

    @Override
    public boolean handleResult(int resultCode) {
        boolean retValue = true;

        // Codes the superclass handles return true at once; codes not listed below return false.
        if (super.handleResult(resultCode) == true) {
            retValue = true;
        } else {

            switch(resultCode) {
                case 407:
                    OtpMessageParser parser = new OtpMessageParser();
                    parser.parse(this.buffer, 0, this.buffer.length);

                    // A failed parse leaves the stored time gap unchanged.
                    if (parser.hasFailed() == false) {
                        this.presenter.setTimeGap(parser.getTimeGap());
                    }

                    break;
                case 451:
                    SerialIssueParser issueParser = new SerialIssueParser();
                    // Parsed with the pending key stored by sendIssueRequest, so this reply must
                    // follow that request on the same data store.
                    issueParser.parse(this.buffer, 0, this.buffer.length, dataStore.getPendingKey());

                    if (issueParser.hasError() == false) {
                        AppLog.info(this, "============= issue complete ==============================");
                        AppLog.info(this, "otp Serial : " + issueParser.getSerial()); 
                        AppLog.info(this, "otpId : " + issueParser.getOtpId());
                        AppLog.info(this, "otpKey : ***");
                        AppLog.info(this, "userHash : " + issueParser.getUserHash());
                        AppLog.info(this, "issueInfo : " + issueParser.getIssueInfo());
                        AppLog.info(this, "===========================================================");

                        byte[] dataSeedKey = null;

                        try {
                            // An exception while deriving the key data counts as a missing key and
                            // leads to the write-failure dialog.
                            dataSeedKey = this.resolveKeyData(this.viewId);
                        } catch (Exception e) {
                            dataSeedKey = null;
                        }

                        if (dataSeedKey != null) {
                            this.presenter.saveOtpData( 
                                issueParser.getSerial(), 
                                issueParser.getOtpId(), 
                                issueParser.getOtpKey(), 
                                issueParser.getUserHash(), 
                                issueParser.getIssueInfo(), 
                                dataSeedKey, 
                                this.presenter.getVersionCode(SerialNumberView.this),
                                this.presenter.getDeviceCode(SerialNumberView.this));

                            // Marks the OTP as issued with no PIN set, a state LoginView rejects
                            // for external starts until a PIN is saved.
                            this.presenter.setIssued(1);
                            this.presenter.setPinSet(0);
                            //Number refresh
                            serialText.setText(new String(Base32Codec.encode(
                                  issueParser.getSerial().getBytes(),
                                    (byte) '-', 4)));
                                    
                            // Enabled once the data is saved and the serial is shown.
                            confirmButton.setEnabled(true); 

                            // Starts the time-gap request right after saving, replacing
                            // networkHelper.
                            sendTimeRequest();
                        } else {
                            Dialogs.showErrorDialog(SerialNumberView.this, getResources().getString(R.string.err_otpKeyWriteFail));
                        }
                    } else {
                        Dialogs.showErrorDialogWithTitle(SerialNumberView.this, issueParser.getErrorTitle(), issueParser.getErrorMessage());
                    }

                    break;
                default:
                    retValue = false;
                    break;
            }
        }

        return retValue;
    }

    private void setupLayout(int viewId) {

        // Id 3 shows the issue panel with title buttons, and id 13 shows the serial panel; any
        // other id sets no layout here.
        if (viewId == 3) {
            setLayoutWithTitleButtons(R.string.title_issue, R.layout.view_serial, false, true);
            findViewById(R.id.frame_sub_issue).setVisibility(View.VISIBLE);
            
        } else if (viewId == 13) {
            setLayoutWithTitle(R.string.title_help_serial, R.layout.view_serial, true);
            findViewById(R.id.frame_sub_serial_view).setVisibility(View.VISIBLE);
        }
    }

    public final byte[] resolveKeyData(int code) {
        byte[] keyData = null;

        // Id 3 uses the device seed; ids 6 and 13 decrypt the issueExtended extra with the device
        // UUID; any other id gives null, which handleResult treats as a write failure.
        if (code == 3) {
            keyData = this.presenter.getDeviceSeed(SerialNumberView.this);
        } else if (code == 6 || code == 13) {
            Intent intent = this.getIntent();
            byte[] issueExtended = intent.getByteArrayExtra("issueExtended");
            final byte[] uuidIV = this.presenter.getUuid(SerialNumberView.this);
            keyData = this.presenter.decryptPadded(issueExtended, uuidIV);
        }

        return keyData;
    }

    public final void sendIssueRequest() {
        showProgress();
        MessageEncoder messageEncoder = new MessageEncoder(this);
        CryptoSuite cryptoSuite = new CryptoSuite();
        // The generated bytes are transformed and hashed with SHA-256, and the 32-byte digest
        // fills the first 32 bytes of the 64-byte header.
        final byte[] emptyHashKey = ByteUtil.generateBytes();
        final byte[] emptyHashKeyHashed = new byte[32];
        final byte[] suffledEmptyHashKey = ByteUtil.transformBytes(emptyHashKey);

        cryptoSuite.sha256Digest(suffledEmptyHashKey, 0, suffledEmptyHashKey.length, emptyHashKeyHashed);
        AppLog.info(this, "sendTR451 : network key [***]");
        final byte[] tr451Key = new byte[64];
        ByteUtil.copy(tr451Key, 0, emptyHashKeyHashed, 0, 32);
        AppLog.info(this, "sendTR451 : shared header  [" + tr451Key + "]");

        messageEncoder.setHeader(tr451Key);
        // Stored before encoding because handleResult needs the same key again to parse the 451
        // reply.
        this.dataStore.setPendingKey(tr451Key);
        final byte[] tr451Message = messageEncoder.encodeMessage(this.dataStore.getPendingKey());

        networkHelper = new NetworkHelper(this, 3, 451);
        networkHelper.send(tr451Message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupLayout(viewId);
        this.dataStore = OtpDataStore.getInstance(this);
        serialText = (TextView)findViewById(R.id.edit_serial);
        serialText.setText("");  
                  
        confirmButton = ((Button)findViewById(R.id.btn_confirm));

        if (confirmButton != null) {
            confirmButton.setOnClickListener(new SerialNumberClickListener(this));
        }

        // Id 3 posts an empty message to serialHandler 800 ms after setup; id 13 shows the stored
        // serial at once.
        if (viewId == 3) {
            serialHandler.sendMessageDelayed(serialHandler.obtainMessage(), 800);
        } else if (viewId == 13) {
            serialText.setText(new String(Base32Codec.encode(this.dataStore.decryptSerial(this.presenter.getOtpId()), (byte) '-', 4)));
        }
    }

    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;

        // Back on the issue screen goes to handleBackPress and reports false; other keys and ids
        // go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (viewId == 3)) {
            handleBackPress();
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }

        return retValue;
    }
}
