/*
 * Builds an unsent Volley POST that sends a ConvenienceReplyRequestEntity to circleSendReplyUrl
 * and decodes the reply into ContentDetailResponseEntity. It is the same request
 * CircleApi.replyCircleComment builds; the caller must queue it.
 */
package com.dallarix.guanyinshan.property.request.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.ContentDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.ConvenienceReplyRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class ConvenienceReplyApi extends UrlHelper {
    public Request replyCircleComment(Context context, ConvenienceReplyRequestEntity requestEntity, GSonRequest.Callback<ContentDetailResponseEntity> callback) {
        // The reply goes to the circle reply URL even though the entity type is a convenience
        // reply entity.
        String url = ApiUrls.CircleApi.circleSendReplyUrl;
        GSonRequest<ContentDetailResponseEntity> gSonRequest = new GSonRequest<ContentDetailResponseEntity>(Request.Method.POST, url, ContentDetailResponseEntity
                .class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, requestEntity);
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }
}
