/*
 * Stateless static helpers. They convert dp and sp to pixels and read manifest meta-data, the
 * secure device id and the package version. They also measure and clear the internal and external
 * cache folders and build names and paths for new files under per-type folders of external
 * storage. Many public methods only forward to one implementation, so changing that implementation
 * changes all of them.
 */
package com.dallarix.guanyinshan.property.common2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.dallarix.guanyinshan.property.common.AppConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备与文件工具: sizes, the app's settings (manifest meta-data), device id, version, cache and
 * the app's folders on external storage.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of down. For example,
        // 11 dp at density 1.5 is 16.5, plus 0.5 gives 17, where a plain cast would give 16.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // Uses scaledDensity, which also follows the user's font size setting, with the same
        // rounding as dip2px.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** 读取应用配置 (manifest meta-data) */
    public static String getConfigValue(Context context, String key) {
        return getMetaData(context, key);
    }

    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is required; without it metaData comes back null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // Returns null when the manifest has no meta-data, the key is absent, or the value is
            // not a string.
            return data == null ? null : data.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is reported as a missing value rather than an error.
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null; a missing id becomes an empty string.
        return id == null ? "" : id;
    }

    public static String getClientIdentifier(Context context) {
        return getDeviceId(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A null service and no active network both count as offline, and so does a network that
        // is present but not yet connected.
        return info != null && info.isConnected();
    }

    public static boolean supportsTranslucentStatus() {
        // KITKAT, API 19, is the first level with the translucent status bar flags.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup targets the app's own package, so the checked exception is rethrown as an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    public static String getCurrentTime() {
        // Locale.CHINA fixes the formatting regardless of the device locale. The time zone is
        // still the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static File getDiskCacheDirectory(Context context) {
        // May be null when external storage is unavailable.
        return context.getExternalCacheDir();
    }

    public static long getCacheSize(Context context) {
        long size = 0;
        for (File dir : new File[]{context.getCacheDir(), context.getExternalCacheDir()}) {
            // The external cache folder is null when external storage is unavailable, so it is
            // skipped.
            if (dir == null) continue;
            try {
                size += new DirectorySizeCalculator().getDirectorySize(dir.getPath());
            } catch (InterruptedException e) {
                // The interrupt flag is restored so callers can see it, and that folder's size is
                // left out of the total.
                Thread.currentThread().interrupt();
            }
        }
        return size;
    }

    public static void clearCache(Context context) {
        // Each folder is emptied but not removed, because delete only deletes the children of the
        // file it is given.
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static void delete(File file) {
        if (file == null || !file.exists()) return;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A folder's contents are removed first because File.delete fails on a non-empty
                // folder.
                if (child.isDirectory()) delete(child);
                // Failures are ignored: a file that cannot be deleted stays, and the loop goes on.
                child.delete();
            }
        }
    }

    public static String getSdCardPath() {
        // The external storage root; the per-type folders are resolved relative to it.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private static String dirOf(AppConstants.FileType type) {
        // Images and head photos share one folder. Types not listed go to the temp folder.
        switch (type) {
            case FILE_TYPE_AUDIO: return AppConstants.SOUND_DIR;
            case FILE_TYPE_VIDEO: return AppConstants.VIDEO_DIR;
            case FILE_TYPE_IMAGE:
            case FILE_TYPE_HEAD: return AppConstants.IMAGE_DIR;
            case FILE_TYPE_THUMBNAIL: return AppConstants.THUMBNAIL_DIR;
            default: return AppConstants.TMP_DIR;
        }
    }

    private static String extensionOf(AppConstants.FileType type) {
        switch (type) {
            // Every type other than audio and video, including head photos and thumbnails, gets
            // the png extension.
            case FILE_TYPE_AUDIO: return AppConstants.ARM_EXTENSION;
            case FILE_TYPE_VIDEO: return AppConstants.MP4_EXTENSION;
            default: return AppConstants.PNG_EXTENSION;
        }
    }

    /** 新文件名: time, a random part and the type's extension */
    public static String getTypedFileName(AppConstants.FileType type) {
        // Second-level time plus the first 8 hex characters of a random UUID keeps names made in
        // the same second apart. The result looks like <yyyyMMddHHmmss>_<8 hex>.png.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + "_"
                + UUID.randomUUID().toString().substring(0, 8) + "." + extensionOf(type);
    }

    public static String createFileName(AppConstants.FileType type) {
        return getTypedFileName(type);
    }

    public static String generateFileName(AppConstants.FileType type) {
        return getTypedFileName(type);
    }

    /** 新文件的完整路径, in the type's folder */
    public static String createFilePath(AppConstants.FileType type) {
        // The folder is not created here; createFile or the caller must make it before writing.
        return new File(new File(getSdCardPath(), dirOf(type)), getTypedFileName(type)).getAbsolutePath();
    }

    public static String getFilePath(AppConstants.FileType type) {
        return createFilePath(type);
    }

    public static String getFileName(AppConstants.FileType type) {
        return createFilePath(type);
    }

    public static String getTempPath(AppConstants.FileType type) {
        return createFilePath(type);
    }

    public static String getImageFile(AppConstants.FileType type) {
        return createFilePath(type);
    }

    /** The name of an existing local file. */
    public static String getFileNameFromPath(String path) throws FileNotFoundException {
        // Throws for a missing file. Otherwise the name is just the text after the last slash.
        if (!new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        return nameOf(path);
    }

    private static String nameOf(String path) {
        // A path with no slash makes lastIndexOf return -1, so the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file at this path, not yet created (its callers write it), with its folders; null when they can't be made. */
    public static File createFile(String path) {
        File file = new File(path);
        // The path must contain a folder part, since getParentFile is null for a bare name. The
        // mkdirs result is ignored because the isDirectory test covers both new and existing
        // folders.
        file.getParentFile().mkdirs();
        return file.getParentFile().isDirectory() ? file : null;
    }

    private static File fileIn(String dir, String nameOrKey) {
        File folder = new File(getSdCardPath(), dir);
        // The folder is made on every call, and its result is not checked; a failure shows only
        // when the file is used.
        folder.mkdirs();
        // Only the last path segment is kept, so a key like "a/b/c.png" maps to c.png in the
        // folder. Two keys ending in the same name share one file.
        return new File(folder, nameOf(nameOrKey));
    }

    public static File getCacheFile(String key) {
        return fileIn(AppConstants.CACHE_DIR, key);
    }

    public static File getLocalFile(String url) {
        // Same as getCacheFile: the URL is reduced to its last segment inside the cache folder.
        return fileIn(AppConstants.CACHE_DIR, url);
    }

    public static File getRecordFile(String name) {
        return fileIn(AppConstants.SOUND_DIR, name);
    }

    public static File getVideoFile(String name) {
        return fileIn(AppConstants.VIDEO_DIR, name);
    }

    public static File getTempFile(String name) {
        return fileIn(AppConstants.TMP_DIR, name);
    }
}
