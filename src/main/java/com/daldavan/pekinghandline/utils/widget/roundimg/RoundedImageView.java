/*
 * Draws the image clipped to a rounded rectangle and then, if a width is set, strokes a light grey
 * border along the same shape.
 */
package com.daldavan.pekinghandline.utils.widget.roundimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image with rounded corners (6dp) and an optional thin border, set in dp by setBorderWidth.
 * Centre-cropped unless the layout names a scaleType.
 */
public class RoundedImageView extends ImageView {

    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private float mBorderWidth;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp in pixels, which is 12 at density 2.
        mRadius = 6 * getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.parseColor("#DDDDDD"));
        // Looks for the android:scaleType attribute directly, so only a layout that leaves it out
        // gets centre-crop.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    /** Border width in dp; 0 draws none. */
    public void setBorderWidth(float widthDp) {
        mBorderWidth = widthDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mBorderWidth / 2f;
        // The rectangle is inset by half the border because a stroke is centred on its path. A 4px
        // border gives a rect from 2 to width - 2, and the stroke then covers 0 to 4.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mClip.reset();
        mClip.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        // The clip is undone before the border is drawn so that the stroke's outer half is not cut
        // off.
        canvas.restore();
        if (mBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mBorderWidth);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mBorderPaint);
        }
    }
}
