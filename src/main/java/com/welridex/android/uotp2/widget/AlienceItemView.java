/*
 * Compound row that inflates item_alience_view into itself and fills its image and text from XML
 * attributes.
 */
package com.welridex.android.uotp2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.android.uotp2.R;

import app.data.Styleables;

public class AlienceItemView extends LinearLayout {

    public AlienceItemView(Context context) {
        super(context);
    }

    public AlienceItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Only this constructor inflates and applies attributes. With the one-argument
        // constructor, bannerView and nameView stay null.
        if(inflateLayout(context)){
            applyAttributes(context, attrs);
        }
    }

    public ImageView bannerView;
    public TextView nameView;

    public final boolean inflateLayout(Context context){
        LayoutInflater vi;
        vi = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.item_alience_view, this, true);
        bannerView   = (ImageView) findViewById(R.id.banner);
        nameView = (TextView) findViewById(R.id.name);
        return true;
    }

    public final void applyAttributes(Context context, AttributeSet attrs){
        // Indices 0 and 1 are positions within the Styleables.AlienceItemView array: 0 gives the
        // drawable and 1 the text. The TypedArray is recycled after both reads.
        TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.AlienceItemView);
        bannerView.setImageDrawable(attributes.getDrawable(0));
        nameView.setText(attributes.getString(1));
        attributes.recycle();
    }
}
