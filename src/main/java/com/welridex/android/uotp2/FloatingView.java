/*
 * Runs a floating overlay window that shows the OTP countdown with zoom, close and update buttons.
 * createAndAttachView inflates the view and builds the broadcast filter, onShow starts the refresh
 * loop and registers the receiver, and onClose unregisters it. posX and posY follow drags through
 * onMove. getParams seeds them from the saved "x,y" string, which zoom and close write back.
 * Refresh ticks go through refreshHandler and refreshTask, with scheduleRefresh posting only on
 * every second tick.
 */
package com.welridex.android.uotp2;

import app.lornerio.ByteUtil;
import app.lornerio.NetworkHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

import app.data.DemoToastRunnable;
import app.data.NoSettingsToastRunnable;
import app.data.RefreshHandler;
import app.data.RefreshReceiver;
import app.data.RefreshTask;

public class FloatingView extends StandOutWindow implements View.OnClickListener {
    public View rootView;
    public ProgressBar progressBar;
    public TextView countText;
    public TextView timerText;
    public Button zoomButton;
    public Button closeButton;
    public Button updateButton;
    public int posX;
    public int posY;
    public FrameLayout closeLayout;
    public FrameLayout zoomLayout;
    /**
     * Set when the zoom button hands over to OtpView, and reset on each attach.
     */
    public boolean isZoomingIn;
    /**
     * Raw "x,y" text last read in getParams.
     */
    public String savedLocation;

    public IntentFilter intentFilter;
    /**
     * Listens for local broadcasts matching intentFilter while the window is shown.
     */
    public BroadcastReceiver otpReceiver = new RefreshReceiver(this);

    public Runnable refreshTask = new RefreshTask(this);
    /**
     * Half-step flag for scheduleRefresh; startRefresh and stopRefresh clear it.
     */
    public boolean tickPending = false;
    public Handler refreshHandler = new RefreshHandler(this);

    @Override
    public boolean onClose(int id, Window window) {
        // Pairs with the registration in onShow; the local broadcast manager is used on both
        // sides.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        return super.onClose(id, window);
    }

    @Override
    public void onMove(int id, Window window, View view, MotionEvent motionEvent) {
        super.onMove(id, window, view, motionEvent);
        // Dragging moves the window, so its current layout position is kept for saving on zoom or
        // close.
        WindowManager.LayoutParams param = window.getLayoutParams();
        this.posX = param.x;
        this.posY = param.y;
    }

    @Override
    public boolean onShow(int id, Window window) {
        // startRefresh posts the refresh task at once, before the receiver starts taking
        // broadcasts.
        this.startRefresh();
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, intentFilter);
        return super.onShow(id, window);
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frameLayout) {
        isZoomingIn = false;
        // Records the floating view as the current display under this key.
        ByteUtil.saveString(this.getApplicationContext(), "APP_EXIT_CURRENT_DISPLAY", "FLOATING_VIEW");

        // The filter is built here and used by onShow, so createAndAttachView has to run before
        // onShow.
        intentFilter = new IntentFilter();
        intentFilter.addAction("TzOTPBackgroundService_Receiver");
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated straight into the frame the window library hands in.
        rootView = inflater.inflate(R.layout.floating_view, frameLayout, true);

        closeLayout = (FrameLayout) rootView.findViewById(R.id.close);
        closeLayout.setOnClickListener(this);

        closeButton = (Button) rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        zoomLayout = (FrameLayout) rootView.findViewById(R.id.zoom_in);
        zoomLayout.setOnClickListener(this);

        zoomButton = (Button) rootView.findViewById(R.id.btn_zoom_in);
        zoomButton.setOnClickListener(this);

        updateButton = (Button) rootView.findViewById(R.id.update_timer);
        updateButton.setOnClickListener(this);

        countText = (TextView) rootView.findViewById(R.id.count);
        // The count text is clickable, but onClick has no case for its id, so a tap on it falls to
        // the default branch.
        countText.setOnClickListener(this);

        // timerText is not looked up here; other code sets it through setTimerText.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_Horizontal);
    }

    @Override
    public String getPersistentNotificationMessage(int id) {
        return "";
    }

    @Override
    public int getAppIcon() {
        return 0;
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public List<DropDownListItem> getDropDownItems(int id) {
        List<DropDownListItem> list = new ArrayList<>();
        // Each entry pairs a system icon and a label with a runnable built on this window.
        list.add(new DropDownListItem(android.R.drawable.ic_menu_help, "About", new DemoToastRunnable(this)));
        list.add(new DropDownListItem(android.R.drawable.ic_menu_preferences, "Settings", new NoSettingsToastRunnable(this)));
        return list;
    }

    @Override
    public int getFlags(int id) {
        // Adds dragging by the body and hiding. It also makes a window that takes no focus, so key
        // input stays with what is behind it, and keeps the window inside the screen edges.
        return super.getFlags(id) | StandOutFlags.FLAG_BODY_MOVE_ENABLE | StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE
                | StandOutFlags.FLAG_WINDOW_HIDE_ENABLE | StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Position is saved as "x,y"; posX 120 and posY 40 give "120,40", which getParams splits on
        // the comma.
        String location = posX + "," + posY;
        // Read before the switch, so the disabling below applies only if the tapped view was
        // clickable.
        boolean clickable = view.isClickable();

        switch (view.getId()) {
            case R.id.btn_zoom_in:
            case R.id.zoom_in:
                this.isZoomingIn = true;
                // All floating windows of this class close before the activity opens.
                StandOutWindow.closeAll(this, FloatingView.class);
                ByteUtil.saveString(this.getApplicationContext(), "APP_FLOATING__LOCATION", location);
                intent = new Intent(this, OtpView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // A new-task flag is needed to start an activity from this service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // OtpView gets this extra set to true.
                intent.putExtra("number_reflesh_check", true);
                startActivity(intent);
                // The close and update buttons stop taking taps, so they cannot act on the window
                // after this.
                if (clickable) {
                    this.closeLayout.setClickable(false);
                    this.closeButton.setClickable(false);
                    this.updateButton.setClickable(false);
                    return;
                }
                return;
            case R.id.btn_close:
            case R.id.close:
                // The refresh loop stops before the windows close and OtpService is stopped.
                this.stopRefresh();
                StandOutWindow.closeAll(this, FloatingView.class);
                this.getApplicationContext().stopService(new Intent(this.getApplicationContext(), OtpService.class));
                ByteUtil.saveString(this.getApplicationContext(), "APP_FLOATING__LOCATION", location);
                UOTPActivity.finishAll();
                if (clickable) {
                    this.zoomLayout.setClickable(false);
                    this.zoomButton.setClickable(false);
                    this.updateButton.setClickable(false);
                    return;
                }
                return;
            case R.id.update_timer:
                if (!NetworkHelper.isNetworkAvailable(this)) {
                    // The toast only warns; the update broadcast is sent even without a network.
                    Toast.makeText(this, this.getString(R.string.err_networkUnknownHost), Toast.LENGTH_LONG).show();
                }
                this.sendUpdateBroadcast();
                return;
            default:
                return;
        }
    }

    @Override
    public Animation getCloseAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        String x, y;
        this.savedLocation = ByteUtil.loadString(getApplicationContext(), "APP_FLOATING__LOCATION");
        // With nothing saved, the window opens at 0,0.
        if (TextUtils.isEmpty(this.savedLocation)) {
            x = "0";
            y = "0";
        } else {
            // Splits "120,40" into "120" and "40", and both parts are parsed as integers below.
            String[] parts = this.savedLocation.split(",");
            x = parts[0];
            y = parts[1];
        }
        // The window sizes to its content.
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        int type = 0;
        // Android 8.0 and later need the application-overlay type for such windows; older versions
        // use the phone type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The window opens where posX and posY say, so a zoom-in or close without a drag saves
        // this place again.
        this.posX = Integer.parseInt(x);
        this.posY = Integer.parseInt(y);
        return new StandOutLayoutParams(id, width, height, posX, posY, 0, 0, type);
    }

    @Override
    public Animation getShowAnimation(int id) {
        // A window id already in use slides in from the left; other ids get the library default.
        return this.isExistingId(id) ? AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left) : super.getShowAnimation(id);
    }

    /**
     * Static accessors like these let the helper classes reach this window's fields.
     */
    public static ProgressBar getProgressBar(FloatingView view) {
        return view.progressBar;
    }

    public static TextView getCountText(FloatingView view) {
        return view.countText;
    }

    public static TextView getTimerText(FloatingView view) {
        return view.timerText;
    }

    public static TextView setTimerText(FloatingView view, TextView text) {
        view.timerText = text;
        return text;
    }

    public static View getRootView(FloatingView view) {
        return view.rootView;
    }

    public static void triggerRefresh(FloatingView view) {
        view.scheduleRefresh();
    }

    // Only every second call posts a delayed refresh message.
    public final void scheduleRefresh() {
        // Calls 1 and 3 only set tickPending; calls 2 and 4 post a message 800 ms out and clear
        // it.
        if (this.tickPending == false) {
            this.tickPending = true;
            return;
        }
        refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(), 800L);
        this.tickPending = false;
    }

    public void startRefresh() {
        this.tickPending = false;
        // Removing first keeps a single refreshTask queued even if startRefresh runs twice.
        this.refreshHandler.removeCallbacks(this.refreshTask);
        this.refreshHandler.post(this.refreshTask);
    }

    public final void sendUpdateBroadcast() {
        // Asks for OTP information over a local broadcast, with the time-gap update flag set.
        Intent intent = new Intent("RequestOTPInformation_Receiver");
        intent.putExtra("_update_otp_time_gap", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void stopRefresh() {
        this.tickPending = false;
        // Queued runs of refreshTask are dropped, and the flag reset makes the next
        // scheduleRefresh call start a new pair.
        this.refreshHandler.removeCallbacks(this.refreshTask);
    }

}
