/*
 * Shows the live OTP screen and ties it to OtpService and to an optional floating window. onResume
 * starts or restarts the service, starts the refresh chain and registers otpReceiver for the
 * service's local broadcasts. onPause unregisters the receiver, and onDestroy stops both the
 * refresh and the service. The APP_EXIT_CURRENT_DISPLAY preference decides in onCreate whether the
 * screen hides behind the floating window, and onResume writes MAIN_VIEW back to it. Touches and
 * key presses restart the refresh, and toolbar clicks go through processNext to help, settings, a
 * time-gap request or the floating window.
 */
package com.welridex.android.uotp2;

import app.lornerio.Base32Codec;
import app.lornerio.ByteUtil;
import app.lornerio.NetworkHelper;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import wei.mark.standout.StandOutWindow;

import app.data.AlreadyRunningTask;
import app.data.OtpClickListener;
import app.data.OtpDataStore;
import app.data.OtpReceiver;
import app.data.OtpRefreshHandler;
import app.data.OtpRefreshTask;
import app.data.OtpTimerDisplay;
import app.data.SerialClickListener;

public class OtpView extends ViewObject {
    public View serialLayout;
    /**
     * Set to this in onCreate and read by the helper objects through getSelf.
     */
    public OtpView self;
    public ImageButton aboutButton;
    public ImageButton timeButton;
    public ImageButton settingButton;

    public View.OnClickListener clickListener = new OtpClickListener(this);
    public View.OnClickListener serialClickListener = new SerialClickListener(this); 
    public BroadcastReceiver otpReceiver = new OtpReceiver(this);
    /**
     * Flipped by scheduleTick so that only every second call posts a message.
     */
    public boolean tickPending = false;
    /**
     * When true, any dialog button exits the app instead of using the superclass handling.
     */
    public boolean nonCancelable = false;
    public Handler handler = new OtpRefreshHandler(this);
    public Runnable refreshTask = new OtpRefreshTask(this);
    public Toast toast;    
    /**
     * Last display read in onCreate from the APP_EXIT_CURRENT_DISPLAY preference; only
     * FLOATING_VIEW changes the flow.
     */
    public   String overlayMode;
    public   boolean overlayPermissionRequested;
    
    public static final int OVERLAY_PERMISSION_REQ_CODE = 1000;
    /*
     * Floating 상태 값 앱 종료 후, 상태 유지를 위해 Preference에 감.
     */
    private static final String APP_EXIT_CURRENT_DISPLAY = "APP_EXIT_CURRENT_DISPLAY";
    private static final String FLOATING_VIEW = "FLOATING_VIEW";
    private static final String MAIN_VIEW = "MAIN_VIEW";

    public View mainLayout;

    public OtpTimerDisplay timerDisplay ;
    public OtpDataStore dataStore;
    
    /**
     * Read from the number_reflesh_check extra. When true, onCreate skips the floating window, and
     * onResume always shows this view and leaves the service alone.
     */
    public boolean refreshCheck;

    /**
     * These static accessors let the app.data helper objects read and set this screen's fields.
     */
    public static View getSerialLayout(OtpView view) {
        return view.serialLayout;
    }

    public static OtpView getSelf(OtpView view) {
        return view.self;
    }

    public static Toast setToast(OtpView view, Toast toast) {
        view.toast = toast;
        return toast;
    }

    public static boolean isRefreshCheck(OtpView view) {
        return view.refreshCheck;
    }

    public static boolean setRefreshCheck(OtpView view, boolean refreshCheck) {
        view.refreshCheck = refreshCheck;
        return refreshCheck;
    }

    public static OtpTimerDisplay getTimerDisplay(OtpView view) {
        return view.timerDisplay;
    }

    public static boolean setNonCancelable(OtpView view, boolean nonCancelable) {
        view.nonCancelable = nonCancelable;
        return nonCancelable;
    }

    public static void requestTick(OtpView view) {
        view.scheduleTick();
    }

    /**
     * Example: the first call only sets tickPending; the second posts one message 800 ms later and
     * clears it; calls three and four repeat the pattern.
     */
    public final void scheduleTick() {
        // every second call sends a refresh message
        if (tickPending == false) {
            tickPending = true;
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(), 800);            
            tickPending = false;
        }
    }

    /**
     * 해당 메소드는 실행 중인 services 리스트를 받아서 
     * OtpService 해당 클래스가 실행 중인지 Check 한다. 
     * 
     * @return OtpServices 현재 실행 중 true / 미 실행 false
     */
    public boolean isServiceRunning() {  
        
        boolean isRunning = false;
        
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);        
        
        // Integer.MAX_VALUE asks for the whole list, and a match is by OtpService's fully
        // qualified class name.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        
        for (ActivityManager.RunningServiceInfo service : services ) {
            
            if (OtpService.class.getCanonicalName().equals(service.service.getClassName()) == true) {
                isRunning = true;
                break;
            }
        }
        
        return isRunning;
    }
    
    public final void sendTimeGapUpdate() {
       // Asks OtpService on its request action to update the time gap; sendBroadcastSync delivers
       // to registered receivers before returning.
       Intent intent = new Intent("RequestOTPInformation_Receiver");
       intent.putExtra("_update_otp_time_gap", true);
       LocalBroadcastManager.getInstance(OtpView.this).sendBroadcastSync(intent);
    }

    public final void updateSerialText() {
        TextView serialEditText = (TextView) findViewById(R.id.text_serial); 
        if (serialEditText != null) {
            // The serial is decrypted with the OTP id, then encoded by Base32Codec with '-' and 4
            // as arguments before display.
            byte[] serialViewBytes = dataStore.decryptSerial(presenter.getOtpId());
            serialEditText.setText(new String(Base32Codec.encode(serialViewBytes, (byte) '-', 4)));
        }
    }

    /**
     * Clears tickPending and any queued refreshTask before posting a fresh one, so repeated calls
     * from touches and keys do not stack tasks.
     */
    public  void restartRefresh() {
        this.tickPending = false;
        this.handler.removeCallbacks(this.refreshTask);
        this.handler.post(this.refreshTask);
    }

    /**
     * OTP 갱신을 중지합니다.
     */
    public void stopRefresh() {
        this.tickPending = false;
        this.handler.removeCallbacks(this.refreshTask);
    }

    @Override
    public boolean onDialogButton(DialogInterface dialog, int which) {
        if (nonCancelable == true) {
            exitApp();
            return true;
        } else {
            return super.onDialogButton(dialog, which);
        }
    }    

    //오버레이 설정 시점 결과 값을 체크하기 위한 부분
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("UOTP", "onActivityResult :: requestCode : " + requestCode + ", resultCode : " + resultCode);

        // Only the overlay request is handled. On API 23+ a granted permission sends the task back
        // and replaces any floating window with window 0; otherwise a toast is shown.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                overlayPermissionRequested = true;
                if (Settings.canDrawOverlays(this)) {
                    moveTaskToBack(true);
                    StandOutWindow.closeAll(OtpView.this, FloatingView.class);
                    StandOutWindow.show(OtpView.this, FloatingView.class, 0);
                } else {
                    // 사용자에게 다른 앱 위에 그리기를 허용하도록 안내
                    Toast.makeText(this, "\ub2e4\ub978 \uc571 \uc704\uc5d0 \uadf8\ub9ac\uae30\ub97c \ud5c8\uc6a9\ud574\uc8fc\uc138\uc694.",
                        Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_otp);
        self = this;
        this.dataStore = OtpDataStore.getInstance(this);

        // Looked up only when not already set.
        if (this.mainLayout == null) {
            this.mainLayout = findViewById(R.id.view_mainLayout);
        }

        try {
            // A generated OTP of 0, or any exception, is taken as a failure to read the key and
            // shows an error; setup still continues below.
            int test_Otp = this.presenter.generateOtp(this.dataStore.getOtpKey());

            if(test_Otp == 0){
                showErrorDialogAlt(OtpView.this, getResources().getString(R.string.err_getOtpKeyFail));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialogAlt(OtpView.this, getResources().getString(R.string.err_getOtpKeyFail));
        }


        aboutButton = (ImageButton) findViewById(R.id.toolbar_about_img);
        aboutButton.setOnClickListener(clickListener);

        timeButton = (ImageButton) findViewById(R.id.toolbar_time_img);
        timeButton.setOnClickListener(clickListener);

        settingButton = (ImageButton) findViewById(R.id.toolbar_setting_img);
        settingButton.setOnClickListener(clickListener);

        // zoom_out button
        ((Button)findViewById(R.id.btn_zoom_out)).setOnClickListener(clickListener);
        ((FrameLayout)findViewById(R.id.zoom_out)).setOnClickListener(clickListener);

        serialLayout = findViewById(R.id.ly_serial);
        // The serial panel starts hidden; the on and off buttons below are wired to
        // serialClickListener.
        serialLayout.setVisibility(View.GONE);

        ((Button)findViewById(R.id.btn_serial_on)).setOnClickListener(serialClickListener);
        ((Button)findViewById(R.id.btn_serial_off)).setOnClickListener(serialClickListener);

        updateSerialText();

        /*
         * OtpTimerDisply 선언 및 설정
         */
        if (timerDisplay == null)
        {
             // Built once with the OTP key and 30, the same cycle length OtpService counts down
             // from.
             timerDisplay = new OtpTimerDisplay(this,this.presenter,this.dataStore.getOtpKey(), 30);
        }

        // intent
        Intent intent = getIntent();

        // refreshCheck
        refreshCheck = intent.getBooleanExtra("number_reflesh_check", false);

        //storage에서 값을 읽어옴
        overlayMode = ByteUtil.loadString(this, APP_EXIT_CURRENT_DISPLAY);

        // FloatingView 상태가 보여져야 할 상태 이고 number reflesh가 false 일때만.
        if (FLOATING_VIEW.equals(overlayMode) && refreshCheck == false) {
            //over ver23 버전은 권한 체크
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23+ the floating window opens only if drawing over other apps is allowed;
                // otherwise a settings dialog is shown.
                Log.i("UOTP", "Permission Granted :: " + Settings.canDrawOverlays(this));
                    if (!Settings.canDrawOverlays(this)) {
                        if(!overlayPermissionRequested) {
                            showCancelSettingDialogAlt(OtpView.this,getString(R.string.setting_overlay_view));
                            overlayPermissionRequested = false;
                            }
                    } else {
                        // Hides this activity, moves the task back and replaces any open floating
                        // window with window 0, so the app comes back in floating mode.
                        setVisible(false);
                        moveTaskToBack(true);
                        StandOutWindow.closeAll(OtpView.this, FloatingView.class);
                        StandOutWindow.show(OtpView.this, FloatingView.class, 0);
                    }
            } else {
                setVisible(false);
                moveTaskToBack(true);
                StandOutWindow.closeAll(OtpView.this, FloatingView.class);
                StandOutWindow.show(OtpView.this, FloatingView.class, 0);
            }
        }
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the refresh first and then the service, so neither keeps running after the screen
        // is gone.
        this.stopRefresh();

        // TzOTPService stop        
        if (isServiceRunning() == true ) {
            Intent OtpServiceintent = new Intent(OtpView.this, OtpService.class);
            getApplicationContext().stopService(OtpServiceintent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key restarts the refresh before it is handled; back is consumed here, unlike in
        // LoginView.
        this.restartRefresh();
        boolean retValue = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            retValue = true;
        }

        return retValue;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        if (isProgressShowing() == true) {
            dismissProgress();
        }
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is active only while the screen
        // is in front.
        LocalBroadcastManager.getInstance(OtpView.this).unregisterReceiver(otpReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("UOTP", "onResume");

        // Window 0 of FloatingView is checked to see whether floating mode is already on screen.
        View view = StandOutWindow.getWindow(0, FloatingView.class);

        if (view == null || !view.isShown() || refreshCheck ) {
            setVisible(true);
        } else {
           // While the floating window shows, the toast and AlreadyRunningTask start only when
           // toast is null, and the task is then sent back.
           if (toast == null) {
                toast = Toast.makeText(this, getString(R.string.already_app), Toast.LENGTH_SHORT);
                toast.show();
                new Thread(new AlreadyRunningTask(this)).start();
           }
            setVisible(true);
            moveTaskToBack(true);
            // Returning early skips the service start, the refresh and the receiver registration
            // below.
            return;
        }

        if (refreshCheck == false) {
            // TzOTP Service start
            Intent OtpServiceintent = new Intent(OtpView.this, OtpService.class);

            // A running service is stopped and started again, so onStartCommand always runs on
            // resume.
            if (isServiceRunning() == false ) {
                getApplicationContext().startService(OtpServiceintent);
            } else {
                //Service Stop 되어 있을 경우 Start 해주고 아니면 Stop 후 Start
                getApplicationContext().stopService(OtpServiceintent);
                getApplicationContext().startService(OtpServiceintent);
            }
        }

        //refresh 시작
        restartRefresh();

        IntentFilter filter = new IntentFilter();
        filter.addAction("TzOTPBackgroundService_Receiver");
        // Receives the tick and refresh-done broadcasts that OtpService sends on this action.
        LocalBroadcastManager.getInstance(OtpView.this).registerReceiver(otpReceiver, filter);

        // Records the main view as the last display, so the next onCreate stays on this screen
        // unless FLOATING_VIEW is written later.
        ByteUtil.saveString(getApplicationContext(), APP_EXIT_CURRENT_DISPLAY, MAIN_VIEW);

        if (isProgressShowing() == true) {
            dismissProgress();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.restartRefresh();
        return  super.onTouchEvent(event);
    }

    public void processNext(View v) {
        Intent nextActivity = null;
        int viewId = 0;

        // Help and settings open with ids 11 and 4 and stop the refresh. The time and zoom-out
        // buttons return early and leave the refresh running.
        switch(v.getId()) {
            case R.id.toolbar_about_img:
                nextActivity = new Intent(this, HelpMainView.class);
                viewId = 11;
                break;
            case R.id.toolbar_time_img:
                boolean enabled = NetworkHelper.isNetworkAvailable(this);

                // The network error is shown, but the time-gap broadcast below is still sent.
                if (enabled == false) {
                    showErrorDialogAlt(OtpView.this, getResources().getString(R.string.err_networkUnknownHost));
                }

                this.sendTimeGapUpdate();
                return;
            case R.id.toolbar_setting_img:
                nextActivity = new Intent(this, SetMainView.class);
                viewId = 4;
                break;
            case R.id.btn_zoom_out:
            case R.id.zoom_out:

                /*
                 * 백그라운드 작업 위해 overlay 억세스 권한체크
                 */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Same overlay rule as in onCreate: on API 23+ the floating window opens only
                    // with draw-over permission.
                    if (Settings.canDrawOverlays(this)) {
                        moveTaskToBack(true);
                        StandOutWindow.closeAll(OtpView.this, FloatingView.class);
                        StandOutWindow.show(OtpView.this, FloatingView.class, 0);
                    } else {
                        showCancelSettingDialogAlt(OtpView.this,getString(R.string.setting_overlay_view));
                    }
                } else {
                    moveTaskToBack(true);
                    StandOutWindow.closeAll(OtpView.this, FloatingView.class);
                    StandOutWindow.show(OtpView.this, FloatingView.class, 0);
                }
                return;
        }
        if (nextActivity != null) {
            this.startActivityWithId(viewId, nextActivity);
            this.stopRefresh();
        }
    }
}
