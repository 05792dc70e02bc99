/*
 * Glide BitmapTransformation that redraws the image into a same-size ARGB_8888 bitmap with rounded
 * corners. The radius is given in dp and converted to pixels by screen density. getId folds the
 * radius into the cache key, so results with different radii are cached apart.
 */
package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BitmapCircleUtil extends BitmapTransformation {
    
    /**
     * Per instance, so each transformation keeps its own radius; getId then reflects
     * that value.
     */
    private float radius = 0f;

    public BitmapCircleUtil(Context context) {
        // Defaults to a 4dp corner radius.
        this(context, 4);
    }

    public BitmapCircleUtil(Context context, int dp) {
        super(context);
        // Converts dp to pixels, e.g. density 3.0 × 4dp = 12px.
        this.radius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a pooled bitmap of the source size when one exists. outWidth and outHeight are
        // ignored, so the output keeps the source dimensions.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader paints source pixels at matching coordinates, so the rounded rectangle
        // covering the whole bitmap reproduces the image with rounded corners.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // For example, a radius of 12.0 gives the class name followed by "12".
        return getClass().getName() + Math.round(radius);
    }

}
