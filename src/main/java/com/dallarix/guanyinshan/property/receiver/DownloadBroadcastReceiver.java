/*
 * Listens for a DownloadManager broadcast. When the finished download's id equals the
 * "download_id" long stored in default shared preferences, it gets the file's URI and starts an
 * install view for it as an Android package.
 */
package com.dallarix.guanyinshan.property.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

public class DownloadBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        long id = PreferenceManager.getDefaultSharedPreferences(context).getLong("download_id", -1);
        // Both reads default to -1, so a missing extra or a missing stored id never starts an
        // install.
        if (downloadId == id && id != -1) {
            DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = downloader.getUriForDownloadedFile(downloadId);
            // DownloadManager gives no URI for a download that did not finish successfully, so
            // nothing is opened.
            if (uri == null) {
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the installing activity open the content URI.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    }
}
