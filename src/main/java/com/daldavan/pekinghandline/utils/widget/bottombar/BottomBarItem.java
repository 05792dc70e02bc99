package com.daldavan.pekinghandline.utils.widget.bottombar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the bottom bar: an icon over a title, and a red dot for unread news. In XML it takes
 * the framework attributes android:src (the icon; a selector on state_selected gives the selected
 * one), android:text, android:textColor (may be a selector) and android:textSize.
 */
public class BottomBarItem extends LinearLayout {
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text, android.R.attr.textColor, android.R.attr.textSize};

    private final ImageView iconView;
    private final TextView textView;
    private final View notifyView;
    private Drawable iconNormal;
    private Drawable iconSelected;
    private boolean status;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;

        FrameLayout iconFrame = new FrameLayout(context);
        iconView = new ImageView(context);
        iconFrame.addView(iconView, new FrameLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        notifyView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor("#ff3b30"));
        notifyView.setBackground(dot);
        notifyView.setVisibility(GONE);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams((int) (8 * density), (int) (8 * density), Gravity.TOP | Gravity.RIGHT);
        iconFrame.addView(notifyView, dotParams);
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor("#e53935"), Color.parseColor("#666666")}));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            iconNormal = a.getDrawable(0);
            textView.setText(a.getText(1));
            ColorStateList colors = a.getColorStateList(2);
            if (colors != null) {
                textView.setTextColor(colors);
            }
            if (a.hasValue(3)) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(3, 0));
            }
            a.recycle();
        }
        refresh();
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return iconView;
    }

    public void setIconSelectedResourceId(int resId) {
        iconSelected = getResources().getDrawable(resId, getContext().getTheme());
        refresh();
    }

    /** Shows the item as the selected (true) or a normal (false) tab. */
    public void setStatus(boolean selected) {
        status = selected;
        refresh();
    }

    public boolean getStatus() {
        return status;
    }

    /** Shows or hides the unread dot. */
    public void showNotify(boolean show) {
        notifyView.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isNotifyShowing() {
        return notifyView.getVisibility() == VISIBLE;
    }

    private void refresh() {
        setSelected(status);
        iconView.setImageDrawable(status && iconSelected != null ? iconSelected : iconNormal);
    }
}
