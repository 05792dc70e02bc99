/*
 * Redraws the text line by line from the TextView's own Layout, spreading each stretched line over
 * the width between the compound paddings. Such a line is drawn one code point at a time with an
 * equal extra gap after each. The default drawing is kept when there is no layout yet, or when
 * metric-affecting spans are present, since the single paint used here ignores spans.
 */
package com.daldavan.pekinghandline.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose wrapped lines are stretched to both edges; the last line of each paragraph stays
 * as it is, and so does a line cut short by ellipsize. Text with size or style spans is drawn
 * unstretched.
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        CharSequence text = getText();
        if (layout == null || (text instanceof Spanned
                && ((Spanned) text).getSpans(0, text.length(), MetricAffectingSpan.class).length > 0)) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // Colour and drawable state are set by hand because this drawing bypasses TextView's own
        // onDraw, which would otherwise apply them.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int top = getExtendedPaddingTop();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i), end = layout.getLineEnd(i);
            String line = text.subSequence(start, end).toString();
            float x = getCompoundPaddingLeft();
            float y = top + layout.getLineBaseline(i);
            // A line ending in a newline closes a paragraph, so it is left unstretched like the
            // very last line.
            boolean last = i == layout.getLineCount() - 1 || line.endsWith("\n");
            if (layout.getEllipsisCount(i) > 0) {
                // Replaces the clipped tail with an ellipsis character and marks the line as last,
                // so it is drawn as it is.
                line = text.subSequence(start, start + layout.getEllipsisStart(i)) + "\u2026";
                last = true;
            }
            // Trailing whitespace is stripped so it does not take part in the width being spread.
            line = line.replaceAll("\\s+$", "");
            if (last || line.length() < 2) {
                canvas.drawText(line, x + layout.getLineLeft(i), y, paint);
                continue;
            }
            // Spare width is divided over the gaps between code points; a 300 px line measuring
            // 270 px with 11 characters gets 3 px after each of the first 10.
            float gap = (width - paint.measureText(line)) / (line.codePointCount(0, line.length()) - 1);
            // Steps by code point, so surrogate pairs are measured and drawn whole.
            for (int c = 0; c < line.length(); c += Character.charCount(line.codePointAt(c))) {
                String ch = new String(Character.toChars(line.codePointAt(c)));
                canvas.drawText(ch, x, y, paint);
                x += paint.measureText(ch) + gap;
            }
        }
    }
}
