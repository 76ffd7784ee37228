/*
 * Builds an unsent Volley POST that sends a CircleDetailRequestEntity to the circle comment
 * endpoint and decodes the reply into CircleDetailResponseEntity for the callback. The caller must
 * queue it, and parameters are built only when Volley asks for the body.
 */
package com.dallarix.guanyinshan.property.request.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.CircleDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleDetailRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class CircleDetailApi extends UrlHelper {
    public Request getCircleDetail(Context context, CircleDetailRequestEntity entity, GSonRequest.Callback<CircleDetailResponseEntity> callback) {
        // This is circleCommentUrl, the endpoint CircleApi.getCircleComments uses, not
        // circleDetailUrl; only the response class differs.
        String url = ApiUrls.CircleApi.circleCommentUrl;
        GSonRequest<CircleDetailResponseEntity> gSonRequest = new GSonRequest<CircleDetailResponseEntity>(Request.Method.POST, url, CircleDetailResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<CircleDetailRequestEntity> wrapper = new RequestParamsWrapper<>(context, entity);
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }
}
