/*
 * Keeps the current OTP and a 30-step countdown, and broadcasts both on the local
 * TzOTPBackgroundService_Receiver action. It also builds and sends the time-gap request.
 * onStartCommand creates the OtpStore and the handler, registers otpReceiver on the request action
 * and starts the ticker, so tick, sendNotify and handleMessage rely on it having run first.
 * tickTask is posted to the handler and drives tick, which regenerates the OTP only at the start
 * of each cycle. handleMessage parses server replies, stores the time gap and posts follow-up
 * tasks to the same handler.
 */
package com.welridex.android.uotp2;

import app.lornerio.NetworkHelper;
import app.lornerio.OtpStore;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.MessageOkTask;
import app.data.NotifyTask;
import app.data.OtpDataStore;
import app.data.OtpServiceTicker;
import app.data.OtpTimeGapReceiver;
import app.data.RefreshDoneTask;

import message.DigestBuilder;
import message.OtpMessageParser;

public class OtpService extends Service {
    public int currentOtp;
    /**
     * Holds the last request body built by requestTimeGap from the hashed OTP id.
     */
    public byte[] digest;
    public OtpStore otpStore;
    /** 현재의 OTP 주기 시각  */
    public int secondsLeft = 30;
    /** OTP 갱신 필요 상태값 */
    public boolean needsRefresh = true;
    /** OTP 갱신 timer task */
    public Runnable tickTask = new OtpServiceTicker(this);
    /**
     * Null until onStartCommand creates it.
     */
    public Handler handler;
    public OtpDataStore dataStore;
    public BroadcastReceiver otpReceiver = new OtpTimeGapReceiver(this);

    public void tick() {
        // The OTP is generated only on the first tick of a cycle and then reused while the count
        // runs down.
        if (needsRefresh == true) {
            needsRefresh = false;
            final byte[] key = dataStore.getOtpKey();
            currentOtp = otpStore.generateOtp(key);
        }

        broadcastTick(secondsLeft, currentOtp);
        // Example: ticks broadcast 30, 29 … 1; after 1 the count reaches 0, resets to 30 and flags
        // a new OTP for the next tick, so 0 is never broadcast.
        secondsLeft -= 1;

        if (secondsLeft == 0) {
            secondsLeft = 30;

            needsRefresh = true;
        }
    }

    public final void refresh() {
        // startTicker already drops any queued tickTask, so refresh restarts the tick chain from a
        // fresh post.
        stopTicker();
        startTicker();
    }

    public void requestTimeGap(boolean refresh) {
        DigestBuilder messageSigner = new DigestBuilder();
        // The digest input is the character 0 followed by the OTP id; SerialNumberView builds the
        // same input.
        final StringBuffer keyBuilder = new StringBuffer(12);
        keyBuilder.append('0').append(otpStore.getOtpId());
        messageSigner.update(keyBuilder.toString().getBytes());
        digest = messageSigner.digest();

        NetworkHelper helper = new NetworkHelper();
        helper.send(digest, this);
    }

    public final void sendRefreshDone() {
        //OTP Refresh시 타이머를 리프레시 한다.
        Intent intent = new Intent("TzOTPBackgroundService_Receiver");
        intent.putExtra("sendTimerReFresh", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    public final void broadcastTick(int sec, int otp) {
        Intent intent = new Intent("TzOTPBackgroundService_Receiver");
        intent.putExtra("_k_sec", sec);
        intent.putExtra("_!otp_number", otp);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void handleMessage(byte[] messagePayload) {
        OtpMessageParser parser = new OtpMessageParser();
        parser.parse(messagePayload, 0, messagePayload.length);

        // On a good parse the time gap is stored before RefreshDoneTask is posted and the refresh
        // broadcast is sent. A failed parse hands the parser to MessageOkTask instead.
        if (parser.hasFailed() == false) {
            otpStore.setTimeGap(parser.getTimeGap());
            handler.post(new RefreshDoneTask(this));
            sendRefreshDone();
        } else {
            handler.post(new MessageOkTask(this, parser));
        }
    }

    public void sendNotify(String message) {
        handler.post(new NotifyTask(this, message)); 
    }

    public void startTicker() {
        handler.removeCallbacks(tickTask);
        handler.post(tickTask);
    }    

    public void stopTicker() {
        handler.removeCallbacks(tickTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
    	stopTicker();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so each start replaces otpStore and the handler and
        // registers otpReceiver again.
        otpStore = new OtpStore(this);
        /*
         * LocalBroadcast 수신자를 등록한다.
         */
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("RequestOTPInformation_Receiver"));
        handler = new Handler();
        // Unlike otpStore and the handler, the data store is fetched only once.
        if (this.dataStore == null) {
            this.dataStore = OtpDataStore.getInstance(this);
        }
        refresh();
        // The system will not recreate this service after killing it; OtpView starts it again in
        // onResume.
        return START_NOT_STICKY;
    }

    public static Handler getHandler(OtpService svc) {
        return svc.handler;
    }
}
