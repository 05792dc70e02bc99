/*
 * A Glide transformation. It centre-crops the picture to the target size, paints it through a
 * shader into a pooled or new bitmap with all four corners rounded, then repaints a strip one
 * radius wide on one side as a plain rectangle. The corners on that side come out square again.
 * getId keys Glide's cache on both the radius and the side.
 */
package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation: centre-crops the picture and rounds the corners of one side (the outer
 * pictures of a three-picture row).
 */
public class MyRoundCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        LEFT, RIGHT
    }

    private final int radius;
    private final CornerType cornerType;

    public MyRoundCornersTransformation(Context context, int radius, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The null reuse bitmap lets centerCrop allocate its own result. It can return toTransform
        // itself, which is why the pool return below checks identity.
        Bitmap source = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
        int w = source.getWidth();
        int h = source.getHeight();
        // The pool may have no bitmap of this size, in which case a new one is allocated.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // square off the other side again
        if (cornerType == CornerType.LEFT) {
            // For LEFT, the right-hand strip is redrawn square; for example, w=300 and radius=20
            // covers x 280 to 300. The max and min calls keep the strip inside the bitmap when the
            // radius is wider than it.
            canvas.drawRect(new RectF(Math.max(0, w - radius), 0, w, h), paint);
        } else {
            canvas.drawRect(new RectF(0, 0, Math.min(w, radius), h), paint);
        }
        // Only the intermediate crop goes back to the pool; toTransform belongs to Glide.
        if (source != toTransform) {
            pool.put(source);
        }
        return result;
    }

    @Override
    public String getId() {
        // The id includes the radius and side, so each setting gets its own cache entries.
        return "MyRoundCornersTransformation(radius=" + radius + ", cornerType=" + cornerType + ")";
    }
}
