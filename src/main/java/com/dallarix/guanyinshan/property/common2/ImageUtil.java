/*
 * Shrinks, re-encodes and writes Android bitmaps. scaleBitmap and compressAndScale keep the aspect
 * ratio and always hand back a new bitmap, leaving the caller's one untouched. writePng,
 * saveBitmap and saveScaledBitmap encode straight to a file. compressFileToSize decodes an image
 * file, lowers JPEG quality step by step until the result fits a size budget, and writes it to a
 * temp file; compressFileToTempPath and compressImage are thin wrappers over it.
 */
package com.dallarix.guanyinshan.property.common2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dallarix.guanyinshan.property.common.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的缩放、压缩与保存
 */
public class ImageUtil {

    /** 按比例缩放到不超过 width x height 的新图（原图不回收） */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio makes the whole image fit: 4000x3000 into 1080x1080 gives min(0.27,
        // 0.36) = 0.27, so 1080x810. A target larger than the source gives a ratio above 1 and
        // enlarges the image.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Clamping to 1 keeps a very thin image from rounding to a zero size, which
        // createScaledBitmap rejects.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // createScaledBitmap may return the source itself when the size does not change. Copying
        // in that case keeps the promise that the result is a separate, immutable bitmap.
        return scaled == bitmap ? bitmap.copy(bitmap.getConfig(), false) : scaled;
    }

    /** 缩小到不超过 maxWidth x maxHeight 的新图；已经更小时返回拷贝（原图不回收） */
    public static Bitmap compressAndScale(Bitmap bitmap, float maxWidth, float maxHeight) {
        // The check is against the float limits, so only an image larger on some side is scaled.
        // The limits are truncated to int when passed on, so 720.9 becomes 720.
        if (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight) {
            return bitmap.copy(bitmap.getConfig(), false);
        }
        return scaleBitmap(bitmap, (int) maxWidth, (int) maxHeight);
    }

    public static void writePng(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value is ignored. The finally block closes the
            // stream even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            // Encodes as JPEG at quality 90, and the finally block closes the stream even on
            // failure.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    public static void saveScaledBitmap(Bitmap bitmap, String path, int width, int height) throws IOException {
        // Stretches to exactly width x height, so unlike scaleBitmap the aspect ratio is not kept.
        saveBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true), path);
    }

    /** 压缩成不超过 maxKb 的 JPEG 临时文件，返回其路径；失败时返回原路径 */
    public static String compressFileToSize(String path, int maxKb) {
        // A file that cannot be decoded gives null, and the input path is then returned unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Size is compared in whole kilobytes by integer division, so with maxKb 100 a
        // 103,000-byte result (100 KB) passes. Quality drops 100, 90, and so on, and stops at 10
        // even if the data is still too large, so the budget is not guaranteed.
        while (baos.size() / 1024 > maxKb && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The compressed bytes go to a fresh temp file named through DensityUtils, so the source
        // file is never overwritten.
        File file = DensityUtils.getTempFile(DensityUtils.generateFileName(AppConstants.FileType.FILE_TYPE_TMP));
        try {
            FileOutputStream out = new FileOutputStream(file);
            baos.writeTo(out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            // If the write fails, the caller gets the original, uncompressed path back.
            return path;
        }
    }

    public static String compressFileToTempPath(String path) {
        // The budget is 1024 KB, which is about 1 MB.
        return compressFileToSize(path, 1024);
    }

    public static String compressImage(String path, int maxKb) {
        return compressFileToSize(path, maxKb);
    }
}
