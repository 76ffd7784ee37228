/*
 * A Universal Image Loader processor that returns a new square bitmap holding a circle cut from
 * the centre of the loaded image.
 */
package com.dallarix.guanyinshan.property.common2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * 头像处理: crops a loaded image to a circle.
 */
public class BitmapPostProcessor implements BitmapProcessor {

    @Override
    public Bitmap process(Bitmap bitmap) {
        // The shorter side sets the size. For example, 300 by 200 gives a 200 circle, and the
        // image is drawn 50 pixels to the left so its centre lands in the middle.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps image pixels only where the circle was already drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return out;
    }
}
