package com.daldavan.pekinghandline.utils.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text on a rounded (3dp) background whose fill and border are set from code; until one of them
 * is set, the layout's own background stays. setTextDrawable puts a sized icon beside the text.
 */
public class CustomTextView extends TextView {

    private final GradientDrawable mShape = new GradientDrawable();

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShape.setCornerRadius(3 * getResources().getDisplayMetrics().density);
        mShape.setColor(Color.TRANSPARENT);
    }

    /** Fill colour (a colour value, not a resource). */
    public void setSolidColor(int color) {
        mShape.setColor(color);
        setBackground(mShape);
    }

    /** Border width in px and its colour as a colour resource. */
    public void setStrokeColorAndWidth(int width, int colorRes) {
        mShape.setStroke(width, getResources().getColor(colorRes));
        setBackground(mShape);
    }

    /**
     * Icon resId sized width x height px at position 1 left, 2 top, 3 right, 4 bottom of the text;
     * resId 0 removes the icons.
     */
    public void setTextDrawable(int resId, int width, int height, int position) {
        Drawable[] d = new Drawable[4];
        if (resId != 0 && position >= 1 && position <= 4) {
            d[position - 1] = getResources().getDrawable(resId);
            d[position - 1].setBounds(0, 0, width, height);
        }
        setCompoundDrawables(d[0], d[1], d[2], d[3]);
    }
}
