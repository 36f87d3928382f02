/*
 * A single Robolectric test. It builds AlienceItemView from an attribute set, inflates view_otp to
 * reach its TimeGaugeView2 and MeterView, and checks the gauge's angles. It then checks that,
 * after five seconds of main-looper time, the meter shows each digit of the code as the matching
 * crop of its digits bitmap.
 */
package com.welridex.android.uotp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.welridex.android.uotp2.widget.AlienceItemView;
import com.welridex.android.uotp2.widget.MeterView;
import com.welridex.android.uotp2.widget.TimeGaugeView2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The custom views inflate and draw from their resources. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	@Test
	public void customViewsReadTheirAttributesAndTheMeterSettlesOnTheCode() {
		// The banner and name come only from these two attributes, so the item must show Bank and
		// a non-null drawable.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.itemBanner, "@drawable/mask_in").addAttribute(R.attr.itemName, "Bank").build();
		AlienceItemView item = new AlienceItemView(Screens.app(), attrs);
		assertEquals("Bank", item.nameView.getText().toString());
		assertTrue(item.bannerView.getDrawable() != null);

		View otp = LayoutInflater.from(Screens.app()).inflate(R.layout.view_otp, null);
		TimeGaugeView2 gauge = otp.findViewById(R.id.circle);
		assertEquals(30, gauge.period);
		assertEquals(6, gauge.stepAngle);
		TimeGaugeView2 made = new TimeGaugeView2(Screens.app());
		// A gauge built in code, not from the layout, maps 3 to 198; after setTime(60, 15) its
		// current value maps to 225.
		assertEquals(198, made.angleFor(3));
		made.setTime(60, 15);
		assertEquals(225, made.angleFor(made.current));

		MeterView meter = otp.findViewById(R.id.otp_container);
		meter.updateOtp(meter, 4082715);
		// Five seconds of looper time lets the meter settle, so nothing remains and each digit
		// view holds its final image.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, MeterView.getRemaining(meter));
		// Seven digit views, one for each digit of 4082715.
		for (int i = 0; i < 7; i++) {
			Bitmap shown = ((BitmapDrawable) meter.digitViews[i].getDrawable()).getBitmap();
			assertTrue(shown.sameAs(meter.cropDigit(meter.digitsBitmap, meter.getDigit(i))));
		}
	}
}
