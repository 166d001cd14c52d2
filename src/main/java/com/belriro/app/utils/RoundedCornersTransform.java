/*
 * Redraws a picture into a bitmap of the same size, filling a rounded rectangle inset by the
 * margin with the picture through a bitmap shader. Glide calls transform with a pool to reuse
 * bitmaps from, and uses getId to tell results apart, so the id carries both radius and margin.
 */
package com.belriro.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the corners of a picture: corners of the given radius (px),
 * the picture drawn inside a margin (px) left transparent on every side.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private final int radius;
    private final int margin;

    public RoundedCornersTransform(Context context, int radius, int margin) {
        super(context);
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source's own size. outWidth and outHeight are not used, so any
        // scaling is left to other transformations.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // A pooled bitmap of the same size and config is reused when the pool has one. Otherwise a
        // new one is allocated.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP on both axes with no shader matrix maps the source at its own coordinates, so the
        // rectangle shows the pixels that lie under it. For example, width 200 and margin 10 draws
        // source x 10 to 190.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is used for both the x and the y corner radius.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // The id must change whenever radius or margin change, or differently configured results
        // would be taken for one another. For example, radius 8 and margin 2 give
        // "RoundedCornersTransform(radius=8, margin=2)".
        return "RoundedCornersTransform(radius=" + radius + ", margin=" + margin + ")";
    }
}
