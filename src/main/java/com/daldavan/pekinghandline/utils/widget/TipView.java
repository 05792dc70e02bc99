package com.daldavan.pekinghandline.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A one-line notice over the list (for example how many new items a refresh brought): show
 * displays the text and hides the view again after two seconds.
 */
public class TipView extends TextView {

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public TipView(Context context) {
        super(context);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(String text) {
        setText(text);
        setVisibility(View.VISIBLE);
        removeCallbacks(mHide);
        postDelayed(mHide, 2000);
    }
}
