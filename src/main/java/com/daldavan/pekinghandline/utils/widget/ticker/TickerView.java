/*
 * Rolls the shown text from its old value to a new one. Calling setText with a String that differs
 * from the current text records the old text and runs a 0→1 ValueAnimator for mDuration ms. On
 * each frame the animator stores the fraction in mProgress and invalidates the view. While
 * mProgress is below 1, onDraw skips TextView's own drawing and draws each character column
 * itself, right to left, from the first line's right edge. Old and new texts are left-padded with
 * spaces to one length so that their columns line up.
 */
package com.daldavan.pekinghandline.utils.widget.ticker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Number text that rolls to a new value: each digit column scrolls from the old digit through the
 * ones between to the new digit (other characters roll straight over), right-aligned, within
 * setAnimationDuration.
 */
public class TickerView extends TextView {

    private long mDuration = 350;
    private String mFrom = "";
    /**
     * Starts at 1 so the view draws as a plain TextView until the first animated change.
     */
    private float mProgress = 1f;
    private ValueAnimator mAnimator;

    public TickerView(Context context) {
        super(context);
    }

    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationDuration(long duration) {
        mDuration = duration;
    }

    public void setText(String text) {
        String old = getText().toString();
        // The cast selects TextView's setText(CharSequence) and avoids recursing into this
        // overload. Only calls whose static argument type is String reach this method, so
        // CharSequence calls, including TextView's own, change the text without rolling.
        super.setText((CharSequence) text);
        if (old.equals(text)) return;
        // If a roll is still running, the new roll starts from the previous text in full, not from
        // its half-rolled state.
        mFrom = old;
        // The old animator is cancelled so that its listener no longer writes mProgress alongside
        // the new one.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Progress is set to 0 before start so that the next draw already takes the rolling path.
        mProgress = 0f;
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // getLayout is null before the first layout pass. In that case, or once the roll is done,
        // TextView draws normally.
        if (mProgress >= 1f || layout == null) {
            super.onDraw(canvas);
            return;
        }
        String to = getText().toString();
        int n = Math.max(to.length(), mFrom.length());
        // Padding aligns the two texts on the right. For example, "99" to "100" gives a = " 99"
        // and b = "100", so the first column rolls from a space to '1'.
        String a = pad(mFrom, n), b = pad(to, n);
        TextPaint paint = getPaint();
        // super.onDraw is skipped here, so the paint gets the current text color explicitly.
        paint.setColor(getCurrentTextColor());
        float lineHeight = paint.getFontSpacing();
        // Only the first line's geometry is used, so every character is drawn on one row.
        float baseline = getExtendedPaddingTop() + layout.getLineBaseline(0);
        float x = getCompoundPaddingLeft() + layout.getLineRight(0);
        canvas.save();
        // Clips to the area between the vertical paddings, so characters rolled a line up or down
        // are cut off at the edges.
        canvas.clipRect(0, getExtendedPaddingTop(), getWidth(), getHeight() - getExtendedPaddingBottom());
        for (int i = n - 1; i >= 0; i--) {
            char from = a.charAt(i), dest = b.charAt(i);
            // The column width comes from the new character, or from the old one where the new
            // text is only padding.
            x -= paint.measureText(String.valueOf(dest == ' ' ? from : dest));
            if (Character.isDigit(from) && Character.isDigit(dest)) {
                // The digit position moves linearly between the two digits. Rolling '2' to '7' at
                // progress 0.5 gives pos 4.5, low 4, frac 0.5. Going down from '7' to '2', pos
                // falls through the digits instead.
                float pos = (from - '0') + (dest - from) * mProgress;
                int low = (int) Math.floor(pos);
                float frac = pos - low;
                canvas.drawText(String.valueOf(low), x, baseline - frac * lineHeight, paint);
                // The next digit sits one line below the lower one, and both shift up by frac
                // lines. At frac 0.5, "4" sits half a line up and "5" half a line down.
                canvas.drawText(String.valueOf((low + 1) % 10), x, baseline + (1 - frac) * lineHeight, paint);
            } else if (from == dest) {
                canvas.drawText(String.valueOf(dest), x, baseline, paint);
            } else {
                // For a non-digit change, the old character slides up and out while the new one
                // rises from one line below.
                canvas.drawText(String.valueOf(from), x, baseline - mProgress * lineHeight, paint);
                canvas.drawText(String.valueOf(dest), x, baseline + (1 - mProgress) * lineHeight, paint);
            }
        }
        canvas.restore();
    }

    private static String pad(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < n; i++) sb.append(' ');
        return sb.append(s).toString();
    }
}
