/*
 * One static call builds the request, queues it and stores the queue id. Nothing is kept in
 * memory, so the stored preference is the only link to the download.
 */
package com.dallarix.guanyinshan.property.common2;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * 下载新版本安装包：交给系统 DownloadManager，下载 id 存入默认配置的 download_id，
 * 下载完成后由 receiver.DownloadBroadcastReceiver 安装。
 */
public class ApkDownloader {

    public static void download(Context context, String url) {
        DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("观音山物业");
        request.setDescription("正在下载新版本");
        request.setMimeType("application/vnd.android.package-archive");
        // The notification stays after completion, so the finished download remains visible to the
        // user.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long id = downloader.enqueue(request);
        // apply writes in the background. A new download overwrites the stored id of any earlier
        // one.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("download_id", id).apply();
    }
}
