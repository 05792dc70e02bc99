/*
 * Clips the ImageView's normal drawing to a circle centred in the view, whose diameter is the
 * shorter side, and defaults to centre-crop so the picture fills that circle.
 */
package com.daldavan.pekinghandline.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: the image (centre-cropped unless the layout names a scaleType) drawn inside the
 * largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

    private final Path mClip = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Looked up in the android namespace; CENTER_CROP is forced only when the layout gives no
        // scaleType or the view is built from code.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // Rebuilt on every draw so size changes are followed; a 200x100 view gets a circle at
        // (100, 50) with radius 50.
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore bracket the clip so it does not affect anything the canvas draws after
        // this view.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
