/*
 * Wraps an OSS client and one bucket name, so callers pass only the object key. Uploads read a
 * local file and report through a completion callback and an optional progress callback. Downloads
 * return the OSS task, so the caller can cancel it or wait on it. Both calls return at once, and
 * results arrive on the callbacks.
 */
package com.dallarix.guanyinshan.property.network.oss;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * 文件上传下载: puts and gets objects of one bucket.
 */
public class OSSService {

    private final OSS oss;
    private final String bucket;
    private final ImageDisplayer imageDisplayer;

    public OSSService(OSS oss, String bucket, ImageDisplayer imageDisplayer) {
        this.oss = oss;
        this.bucket = bucket;
        this.imageDisplayer = imageDisplayer;
    }

    public void asyncPutImage(String object, String localFile,
                              OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback,
                              OSSProgressCallback<PutObjectRequest> progressCallback) {
        PutObjectRequest put = new PutObjectRequest(bucket, object, localFile);
        // The progress callback is optional; without it, only the completion callback reports the
        // upload.
        if (progressCallback != null) {
            put.setProgressCallback(progressCallback);
        }
        // The upload task handle is discarded here, unlike in asyncGetImage, which returns it.
        oss.asyncPutObject(put, callback);
    }

    public OSSAsyncTask<GetObjectResult> asyncGetImage(String object,
                                                       OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        return oss.asyncGetObject(new GetObjectRequest(bucket, object), callback);
    }
}
