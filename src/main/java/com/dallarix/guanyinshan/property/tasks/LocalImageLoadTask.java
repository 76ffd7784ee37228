/*
 * AsyncTask that shows the progress bar and decodes a local image off the main thread. It uses a
 * power-of-two sample size that still covers the requested width and height. Afterwards it hides
 * the bar and shows the bitmap. A finishing activity is left untouched.
 */
package com.dallarix.guanyinshan.property.tasks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;


/**
 * 在后台按目标尺寸解码本地图片，解码后显示
 */
public class LocalImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final Activity activity;
    private final String path;
    private final ImageView photoView;
    private final ProgressBar progressBar;
    private final int width;
    private final int height;

    public LocalImageLoadTask(Activity activity, String path, ImageView photoView, ProgressBar progressBar,
                              int width, int height) {
        this.activity = activity;
        this.path = path;
        this.photoView = photoView;
        this.progressBar = progressBar;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while halving again still leaves both sides at least the target size.
        // For example, with a 4000x3000 image and a 1000x700 target, a sample of 2 gives 2000x1500
        // and 4 gives 1000x750. A sample of 8 would give 500x375, so the sample stops at 4.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
        // A null bitmap means decoding failed; the bar has already been hidden in either case.
        if (bitmap == null || activity.isFinishing()) {
            return;
        }
        photoView.setImageBitmap(bitmap);
    }
}
