/*
 * Folds long content to its first three lines plus a coloured tail and toggles between folded and
 * full text on tap. setContent stores the text, resets it to folded and calls show, which measures
 * the text with StaticLayout at the view's current text width and picks whole text, expanded text
 * or a trimmed head. onLayout calls show again, posted, whenever the width differs from the one
 * show last used, so text set before layout gets folded once the view has a size. mExpanded and
 * mShownWidth are the state the click listener, show and onLayout share.
 */
package com.daldavan.pekinghandline.utils.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text of setContent shown in at most three lines, ending in "...全文" when it is longer; a tap
 * shows all of it followed by "收起", and a further tap folds it again.
 */
public class ShowMoreTextView extends TextView {

    private static final int MAX_LINES = 3;
    private static final String MORE = "...全文", LESS = " 收起";
    private String mContent = "";
    private boolean mExpanded;
    /**
     * Width that show last measured with; -1 until the first show, so the first layout with
     * content always triggers a fold pass.
     */
    private int mShownWidth = -1;

    public ShowMoreTextView(Context context) {
        this(context, null);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Foldability is checked again at tap time, so a tap on text that fits in three
                // lines never toggles mExpanded.
                if (isFoldable(textWidth())) {
                    mExpanded = !mExpanded;
                    show();
                }
            }
        });
        // Stays unclickable until show finds text longer than three lines.
        setClickable(false);
    }

    public void setContent(String content) {
        // Null becomes empty, so StaticLayout and substring never receive null.
        mContent = content == null ? "" : content;
        mExpanded = false;
        show();
    }

    private int textWidth() {
        // Compound padding includes any drawables beside the text, so this is the width the text
        // actually wraps in.
        return getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
    }

    private Layout layoutOf(CharSequence text, int width) {
        // Uses the view's own paint and line spacing so the counted lines match what the TextView
        // draws.
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
    }

    private boolean isFoldable(int width) {
        // A width of zero or less, as before layout, counts as not foldable.
        return width > 0 && layoutOf(mContent, width).getLineCount() > MAX_LINES;
    }

    private void show() {
        int width = textWidth();
        mShownWidth = width;
        // Not laid out yet: the whole text for now, folded once the width is known.
        if (!isFoldable(width)) {
            setText(mContent);
            setClickable(false);
            return;
        }
        setClickable(true);
        if (mExpanded) {
            setText(withTail(mContent, LESS));
            return;
        }
        // Character offset just past the third line; for example lines ending at 20, 41 and 60
        // give end = 60.
        int end = layoutOf(mContent, width).getLineEnd(MAX_LINES - 1);
        String head = mContent.substring(0, end);
        // Drops one character at a time until the trimmed head plus the tail fits in three lines,
        // e.g. 60, 59, 58...; an empty head ends the loop.
        while (head.length() > 0 && layoutOf(head.trim() + MORE, width).getLineCount() > MAX_LINES) {
            head = head.substring(0, head.length() - 1);
        }
        setText(withTail(head.trim(), MORE));
    }

    private CharSequence withTail(String text, String tail) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text).append(tail);
        // Only the tail, from text.length() to the end, is coloured.
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#3F7FD0")), text.length(), sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (textWidth() != mShownWidth && !TextUtils.isEmpty(mContent)) {
            // Posted rather than run here, so setText happens after the current layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
    }
}
