/*
 * Draws a bitmap unscaled at the canvas origin, with dithering and bitmap filtering on, and
 * reports the bitmap's size as both its intrinsic and minimum size. A null bitmap yields a 0 by 0
 * drawable that draws nothing.
 */
package com.velmetor.safes.feature.image.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Simple implementation of Drawable interface that renders a Bitmap on a Canvas.
 */
public class SimpleBitmapDrawable extends Drawable {

    protected Bitmap       bitmap;
    /**
     * Size is read once in the constructor and is not refreshed afterwards.
     */
    protected int           width;
    protected int           height;
    protected Paint         paint;

    public SimpleBitmapDrawable(Bitmap bitmap) {

        this.bitmap = bitmap;
        if (bitmap != null) {
            width  = bitmap.getWidth();
            height = this.bitmap.getHeight();
        } else {
            width  = 0;
            height = 0;
        }

        paint  = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing a recycled bitmap makes Canvas throw, so recycled bitmaps are skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0f, 0f, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter both go onto the one shared paint used by draw.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the bitmap's own alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    public int getMinimumHeight() {
        return height;
    }
}
