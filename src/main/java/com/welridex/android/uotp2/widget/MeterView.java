/*
 * Seven-digit OTP display that draws each digit as a slice of a single digit-strip bitmap.
 * updateOtp stores the value, and start resets remaining to totalSteps and posts animator on the
 * handler. Each animateDigits call shows random digits below position lastIdx, puts the real digit
 * at lastIdx and decrements remaining. Positions above lastIdx keep the real digits set by earlier
 * steps, so the code is revealed from the most significant digit down. setOtpNumber instead draws
 * all seven digits at once, with no animation.
 */
package com.welridex.android.uotp2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.anim.TickRunnable;

import com.welridex.android.uotp2.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class MeterView extends LinearLayout{

    public Handler handler;
    public int totalSteps = 0;
    public int remaining = 0;

    public int scale;
    public Bitmap digitsBitmap;
    public int densityDpi;

    public ImageView[] digitViews;

    public int otpValue = 0;

    public List pendingFrames = new LinkedList();

    public Runnable animator = new TickRunnable(this);

    public MeterView(Context context) {
        super(context);
        init(context);
    }

    public MeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void animateDigits(){
        // With scale 3: remaining 24 gives lastIdx 7, which is out of range, so only random digits
        // appear. Values 23 to 21 give 6, 20 to 18 give 5, 5 to 3 give 0, and 2 to 0 give -1,
        // where nothing is drawn.
        int lastIdx = remaining / scale -1;

        //아직 평가되지 않은 action frame 의 이미지를 난수로 채움
        for(int idx = lastIdx ; idx >= 0 ; idx--){
            if(isValidIndex(idx)){
                digitViews[idx].setImageBitmap(cropDigit(digitsBitmap, randomDigit()));
            }
        }

        //lastIdx 위치의 action frame 에 실제 OTP 숫자를 표시함
        if(isValidIndex(lastIdx)){
            digitViews[lastIdx].setImageBitmap(cropDigit(digitsBitmap, getDigit(lastIdx)));
        }
        remaining--;
    }

    public int getDigit(int index) {
        // Index 0 is the units digit. For example, otpValue 1234567 at index 2 gives 1234567/100 =
        // 12345, and 12345 % 10 = 5.
        return (otpValue / ((int) Math.pow(10, index))) % 10;
    }

    public final int randomDigit(){
        int result =0;
        Random generator = new Random();
        result = generator.nextInt(10);
        return result;
    }

    public final void init(Context context) {

        handler = new Handler();

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getMetrics(dm);

        densityDpi      = dm.densityDpi;
        scale           = scaleForDpi(densityDpi);
        // Eight slots per run: one for each of the seven digits, plus slot 7, which only shows
        // random digits.
        totalSteps      = scale * 8;
        digitsBitmap    = BitmapFactory.decodeResource(context.getResources(), R.drawable.number);

        LayoutInflater vi;
        vi = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.item_otp_number, this, true);

        // The array index matches the power of ten: index 0 (ani_7) shows the units digit and
        // index 6 (ani_1) the millions digit.
        digitViews = new ImageView[7];

        digitViews[6] = (ImageView) findViewById(R.id.ani_1);
        digitViews[5] = (ImageView) findViewById(R.id.ani_2);
        digitViews[4] = (ImageView) findViewById(R.id.ani_3);
        digitViews[3] = (ImageView) findViewById(R.id.ani_4);
        digitViews[2] = (ImageView) findViewById(R.id.ani_5);
        digitViews[1] = (ImageView) findViewById(R.id.ani_6);
        digitViews[0] = (ImageView) findViewById(R.id.ani_7);
    }

    public final Bitmap cropDigit(Bitmap bitmap, int digit) {
        // Treats the bitmap as ten equal cells for 0 to 9, and integer division drops any leftover
        // columns. For example, a width of 305 gives 30 px cells, and digit 4 starts at x=120.
        int width = bitmap.getWidth() / 10;
        return Bitmap.createBitmap(bitmap, width * digit, 0, width, bitmap.getHeight());
    }

    public void updateOtp(MeterView number, int target){
        setOtp(target);
        start();
    }

    public final boolean isValidIndex(int index) {
        return index >= 0 && index < 7;
    }

    public final int scaleForDpi(int dpi) {
        // number of animator steps per digit depending on dpi of the device
        int scale;
        switch (dpi) {
            case 120:
            case 160:
                scale = 1;
                break;
            default:
                scale = 3;
        }
        return scale;
    }
    public static void animateStep(MeterView view) {
        view.animateDigits();
    }
    public static int getRemaining(MeterView view)
    {
        return view.remaining;
    }
    public static Handler getHandler(MeterView view)
    {
        return view.handler;
    }

    public void start() {
        remaining = this.totalSteps;
        // Clearing any pending post first means a restart leaves only one queued post of animator.
        handler.removeCallbacks(this.animator);
        handler.post(this.animator);
    }

    public void setOtpNumber(){

        // Peels digits from 10^6 down. For example, 1234567 gives 1 at seg 6 with 234567 left,
        // then 2 at seg 5, and so on down to 7 at seg 0.
        int result  = otpValue;
        int seg = 6;
        int temp =0;
        while(seg >= 0){
            temp = (int) Math.pow(10, seg);
            int digit = result / temp;
            result -= (digit * (temp));
            digitViews[seg].setImageBitmap(cropDigit(digitsBitmap, digit));
            seg--;
        }
    }

    public void setOtp(int value){
        otpValue = value;
    }
}
