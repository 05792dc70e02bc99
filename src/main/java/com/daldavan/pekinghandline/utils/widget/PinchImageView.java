/*
 * Keeps two matrices: mBase, the fit-centre transform that fit() computes whenever the drawable or
 * size changes, and mMatrix, the live transform. Zoom, pan and double-tap change mMatrix, and
 * apply() then clamps it and sets it as the image matrix. Zoom is mMatrix's x-scale over mBase's,
 * and zoomBy limits each step so that ratio stays from 1 to MAX_SCALE. onTouchEvent feeds the
 * scale detector first and passes events to the gesture detector only when no pinch is in
 * progress, so panning and taps don't fire mid-pinch.
 */
package com.daldavan.pekinghandline.utils.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture viewer: the image fits the view; two fingers zoom it (1x to 4x), one finger pans a zoomed
 * image, a double tap zooms to 2x at the tap or back to fit, and a single tap is a click. While a
 * zoomed image can still pan sideways, a surrounding ViewPager leaves the swipe to it.
 */
public class PinchImageView extends ImageView {

    /**
     * Limit relative to the fitted size, not to the image's own pixels.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix mBase = new Matrix();
    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type, so the matrix set here is used exactly as given.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector go on to report scrolls and
                // taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances run opposite to the finger, hence the negation; apply() then
                // pulls the image back within bounds.
                mMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 0.01 slack absorbs float rounding after zooming back toward 1.
                if (getScale() > 1.01f) {
                    mMatrix.set(mBase);
                    apply();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only after the double-tap window passes, so a double
                // tap never also clicks.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mBase != null) fit(); // null while ImageView's constructor sets android:src
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Zoom relative to the fitted image. */
    private float getScale() {
        float[] a = new float[9], b = new float[9];
        mMatrix.getValues(a);
        mBase.getValues(b);
        // Only x-scale is compared because every zoom is uniform; a fit scale of 0.5 and a live
        // scale of 1.5 give a zoom of 3.
        return b[Matrix.MSCALE_X] == 0 ? 1 : a[Matrix.MSCALE_X] / b[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float x, float y) {
        float scale = getScale();
        // Clamps the step so the zoom lands within range: at zoom 3, a factor of 2 becomes 4/3 and
        // ends at 4; at zoom 1, a factor of 0.8 becomes 1.
        factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, factor));
        mMatrix.postScale(factor, factor, x, y);
        apply();
    }

    private void fit() {
        Drawable d = getDrawable();
        mBase.reset();
        // Without a laid-out view and a sized drawable, mBase stays identity and the image is
        // drawn unscaled until a later call fits it.
        if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mBase.setRectToRect(mRect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Any zoom or pan is dropped; a new picture or a new size always starts at fit.
        mMatrix.set(mBase);
        setImageMatrix(mMatrix);
    }

    private RectF mapped() {
        Drawable d = getDrawable();
        // Reuses mRect, so the returned rectangle is overwritten by the next call to mapped() or
        // fit() and must be read at once.
        mRect.set(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        mMatrix.mapRect(mRect);
        return mRect;
    }

    /** Keeps the image on screen: centred where smaller than the view, edge-bound where larger. */
    private void apply() {
        RectF r = mapped();
        // With a view 1000 wide, an image 600 wide at left 100 moves by 200 - 100 = 100 and is
        // centred; an image 1500 wide at left 50 moves -50 to close the gap.
        float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                : r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
        float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                : r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF r = mapped();
        // Positive direction stays true while the image's right edge is past the view; the
        // half-pixel margin stops rounding after centring from counting as overflow.
        return direction > 0 ? r.right > getWidth() + 0.5f : r.left < -0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) mGestureDetector.onTouchEvent(event);
        // Always true, so every event of the gesture arrives here.
        return true;
    }
}
