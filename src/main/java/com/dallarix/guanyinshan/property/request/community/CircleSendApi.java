/*
 * Builds an unsent Volley POST that sends a CircleSendRequestEntity to circleSendCommentUrl and
 * decodes the reply into ContentDetailResponseEntity. It is the same request CircleApi.sendCircle
 * builds; the caller must queue it.
 */
package com.dallarix.guanyinshan.property.request.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.ContentDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleSendRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class CircleSendApi extends UrlHelper {
    public Request sendCircle(Context context, CircleSendRequestEntity requestEntity, GSonRequest.Callback<ContentDetailResponseEntity> callback) {
        String url = ApiUrls.CircleApi.circleSendCommentUrl;
        GSonRequest<ContentDetailResponseEntity> gSonRequest = new GSonRequest<ContentDetailResponseEntity>(Request.Method.POST, url, ContentDetailResponseEntity
                .class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, requestEntity);
                // Parameters come from the entity and valueAfterEquals(url), and they are gathered
                // only when Volley builds the body at send time.
                Map<String, String> requestParams = wrapper.getRequestParams(
                        valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }
}
