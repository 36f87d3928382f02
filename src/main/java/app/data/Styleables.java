/*
 * Static aliases for the generated attribute arrays, so views read their attributes through one
 * class.
 */
package app.data;

import com.welridex.android.uotp2.R;

/**
 * The custom views' attribute sets, in the index order they read: AlienceItemView's banner (0)
 * and name (1); TimeGaugeView's period (0).
 */
public class Styleables {

    public static final int[] AlienceItemView = R.styleable.AlienceItemView;

    public static final int[] TimeGaugeView = R.styleable.TimeGaugeView;
}
