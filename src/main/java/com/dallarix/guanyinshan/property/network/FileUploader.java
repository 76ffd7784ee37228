/*
 * Sends multipart or query HTTP requests through one shared AsyncHttpClient. The static post and
 * get methods forward to it, and the caller's TextHttpResponseHandler receives the result.
 */
package com.dallarix.guanyinshan.property.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 文件上传辅助类
 */
public class FileUploader  {

    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // The timeout is given in milliseconds: 60 * 1000 = 60000, one minute, for every request
        // through this client.
        client.setTimeout(60 * 1000);
    }

    public RequestParams getRequestParams() {
        return new RequestParams();
    }

    public static void post(String url, RequestParams params, TextHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }

    public static void get(String url, RequestParams params, TextHttpResponseHandler responseHandler){
        client.get(url, params, responseHandler);
    }
}
