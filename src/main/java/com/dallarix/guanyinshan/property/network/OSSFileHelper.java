/*
 * Uploads and downloads files in an Alibaba Cloud OSS bucket through one lazily created instance.
 * Creating that instance builds an OSSClient from keys read in the app's metadata and wraps it in
 * an OSSService. Every later transfer goes through that service. asyncUpload turns a numeric
 * category into a folder-prefixed object name before handing the local path to the service.
 * getFileRemoteUrl rebuilds an http address for a stored object name from the same bucket and
 * endpoint.
 */
package com.dallarix.guanyinshan.property.network;

import android.support.annotation.NonNull;

import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.HttpProtocol;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.network.oss.ImageDisplayer;
import com.dallarix.guanyinshan.property.network.oss.OSSService;

import java.io.FileNotFoundException;

public class OSSFileHelper {
    public static final String OSS_HEAD_FILE_NAME = "head";             // 头像
    public static final String OSS_HOUSE_FILE_NAME = "house";           // 房屋
    public static final String OSS_CIRCLE_FILE_NAME = "circle";         // 朋友圈分享
    public static final String OSS_BLOB_FILE_NAME = "blob";             // 音视频
    public static final String OSS_OTHER_FILE_NAME = "other";           // 其他文件

    private static final String callbackAddress = "";

    private static final String ENDPOINT = ApiUrls.ossBaseUrl;  // OSS访问的地址
    private static final String BUCKET = ApiUrls.ossBucket;  // OSS仓库名称
    private OSS oss;

    /**
     * This initializer runs inside the private constructor, so the first getInstance call reads
     * metadata through MyApplication.getInstance() and builds the client. The application instance
     * must already exist by then. initOSS also fills the oss field as a side effect.
     */
    private OSSService ossService = initOSS(ENDPOINT, BUCKET, null);

    private static OSSFileHelper mInstance;
    private OSSFileHelper(){

    }

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static OSSFileHelper getInstance(){
        if(mInstance == null){
            mInstance = new OSSFileHelper();
        }
        return mInstance;
    }

    /**
     * The displayer argument is passed straight to OSSService; the only caller here passes null.
     */
    private OSSService initOSS(String endpoint, String bucket, ImageDisplayer ossImgDisplayer) {
        // 从应用配置读取OSS密钥
        String accessKey = DensityUtils.getMetaData(MyApplication.getInstance(),"OSS_ACCESS_KEY");
        String tempStsToken = DensityUtils.getMetaData(MyApplication.getInstance(),"OSS_SECRET_KEY");

        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKey, tempStsToken);

        com.alibaba.sdk.android.oss.ClientConfiguration conf = new com.alibaba.sdk.android.oss.ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        conf.setHttpProtocol(HttpProtocol.HTTP); // http, like the objects' addresses (getFileRemoteUrl)
        oss = new OSSClient(MyApplication.getInstance(), endpoint, credentialProvider,conf);
        return new OSSService(oss, bucket, ossImgDisplayer);
    }

    public static String getFileRemoteUrl(String mediaName){

        return String.format("http://%s.%s/%s",BUCKET,ENDPOINT, mediaName);

    }

    /**
     * 上传文件OSS
     * @param type 0：头像，1：房屋，2：朋友圈分享，3：音频，4：视频，5：其他
     * @param filePath 文件路径
     * @param completedCallback 结果回调
     */
    public void asyncUpload( int type, String filePath, @NonNull com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback ){
        String urlName = null;
        // Codes 0, 1 and 5 get a generated image-type name. Codes 3 and 4 share the blob folder
        // with audio and video names. Code 2 keeps the original file name from filePath. If that
        // lookup throws, or the type is outside 0–5, urlName stays null and is still passed to the
        // service.
        switch (type){
            case 0:
                urlName = OSS_HEAD_FILE_NAME+"/"+ DensityUtils.getTypedFileName(AppConstants.FileType.FILE_TYPE_IMAGE);
                break;
            case 1:
                urlName = OSS_HOUSE_FILE_NAME+"/"+DensityUtils.getTypedFileName(AppConstants.FileType.FILE_TYPE_IMAGE);
                break;
            case 2:
                try {
                    urlName = OSS_CIRCLE_FILE_NAME +"/"+DensityUtils.getFileNameFromPath(filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    urlName = null;
                }
                break;
            case 3:
                urlName = OSS_BLOB_FILE_NAME+"/"+DensityUtils.getTypedFileName(AppConstants.FileType.FILE_TYPE_AUDIO);
                break;
            case 4:
                urlName = OSS_BLOB_FILE_NAME+"/"+DensityUtils.getTypedFileName(AppConstants.FileType.FILE_TYPE_VIDEO);
                break;
            case 5:
                urlName = OSS_OTHER_FILE_NAME+"/"+DensityUtils.getTypedFileName(AppConstants.FileType.FILE_TYPE_IMAGE);
                break;
        }
        ossService.asyncPutImage(urlName, filePath, completedCallback, null);
    }

    /**
     * Returns the SDK task, so the caller can cancel the download or wait for it. The result
     * arrives through completedCallback.
     */
    public com.alibaba.sdk.android.oss.internal.OSSAsyncTask<GetObjectResult> asyncGetObject(String urlName, com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<GetObjectRequest, GetObjectResult> completedCallback){
        return ossService.asyncGetImage(urlName, completedCallback);
    }
}
