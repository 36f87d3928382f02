/*
 * Drives the OTP countdown display: a two-digit remaining-seconds readout cut from a digit sprite,
 * a circular gauge and the OTP meter. The constructor looks up these views in OtpView and sets the
 * gauge range, then refresh runs on each tick.
 */
package app.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.lornerio.OtpStore;
import com.welridex.android.uotp2.OtpView;
import com.welridex.android.uotp2.R;
import com.welridex.android.uotp2.widget.MeterView;
import com.welridex.android.uotp2.widget.TimeGaugeView2;

public class OtpTimerDisplay {

    public OtpView otpView;
    public int time_limit;
    public MeterView mv_otp;
    public TimeGaugeView2 otp_timer;
    public Bitmap time_digits;
    public ImageView time_remain_10;
    public ImageView time_remain_01;
    public boolean use_lcd = true;


    public OtpTimerDisplay(OtpView v, OtpStore store, byte[] pin, int time) {
        otpView = v;
        time_limit = time;

        time_remain_10 = otpView.findViewById(R.id.image_time_remain_10);
        time_remain_01 = otpView.findViewById(R.id.image_time_remain_01);
        time_digits = BitmapFactory.decodeResource(otpView.getResources(), R.drawable.wait_number);
        mv_otp = otpView.findViewById(R.id.otp_container);
        otp_timer = otpView.findViewById(R.id.circle);
        otp_timer.setTime(time_limit, 1);
    }

    public void updateTime(int time) {
        // time should lie in 0 to 99 for two digits; for example 27 crops digit 2 for the tens and
        // 7 for the ones.
        time_remain_10.setImageBitmap(crop_image(time_digits, time / 10));
        time_remain_01.setImageBitmap(crop_image(time_digits, time % 10));

        // The gauge shows elapsed seconds: a time_limit of 30 with 27 remaining sets it to 3.
        otp_timer.setCurr(time_limit - time);
        otp_timer.invalidate();
    }

    public final Bitmap crop_image(Bitmap otp_num_bp,int index){
        // The sprite holds ten equal-width glyphs side by side, so in a 200 px wide image digit 4
        // starts at 80.
        int width = otp_num_bp.getWidth() / 10;    // 10 is digit (0 to 9)
        Bitmap crop_bp = Bitmap.createBitmap(otp_num_bp, index * width, 0, width, otp_num_bp.getHeight());

        return crop_bp;
    }

    public void refresh(int time, int code, boolean needs_update){
        // A time of 30 counts as a new period; other ticks keep the shown code unless needs_update
        // is set.
        if (time == 30 || needs_update) {
            mv_otp.updateOtp(mv_otp, code);
        }
        updateTime(time);
    }

}
