/*
 * Gauge that draws the mask_in bitmap rotated about the view center by an angle derived from the
 * current step. Step 0 is at 180 degrees, and each step adds 180/period, so a full period turns
 * the mask half a circle.
 */
package com.welridex.android.uotp2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.welridex.android.uotp2.R;

import app.data.Styleables;

public class TimeGaugeView2 extends View {
    public Context context;
    public Bitmap maskBitmap;

    public int current;
    public int period;

    public int stepAngle;

    public TimeGaugeView2(final Context context)
    {
        super(context);
        // This constructor defaults to period 30 at step 1, while the XML constructor reads period
        // from attribute index 0 (default 30) and starts at step 0.
        setTime(30, 1);
        loadResources(context);
    }

    public TimeGaugeView2(final Context context, final AttributeSet attrs)
    {

        super(context, attrs);
        loadResources(context);
        readAttributes(context, attrs);
    }

    public final int angleFor(int step){
        return stepAngle * step + 180 ;
    }

    public final void readAttributes(final Context context, final AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, Styleables.TimeGaugeView);

        period  = array.getInteger(0, 30);
        current = 0;
        // Integer division: period 30 gives 6 degrees, but period 7 gives 25, so seven steps turn
        // 175 degrees rather than 180. A period above 180 gives 0, and period 0 throws
        // ArithmeticException.
        stepAngle = 180 / period;
        array.recycle();
    }

    public final void loadResources(final Context context)
    {
        this.context = context;
        maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_in);
    }

    @Override
    public void onDraw(final Canvas canvas)
    {
        // save and restore keep the rotation from carrying into later drawing on the same canvas.
        canvas.save();
        canvas.rotate(angleFor(current), this.getWidth() / 2, this.getHeight() / 2);

        canvas.drawBitmap(maskBitmap, 0, 0, null);
        canvas.restore();
    }

    /**
     * Sets the period, recalculating stepAngle as readAttributes does, and the current step.
     */
    public void setTime(int secondOfTotal, int secondOfCurrent)
    {
        period = secondOfTotal;
        current = secondOfCurrent;
        stepAngle = 180 / period;
    }

    /**
     * Only stores the step; nothing here schedules a redraw, so the new angle appears on the next
     * onDraw.
     */
    public void setCurr(int c)
    {
        current = c;
    }
}
