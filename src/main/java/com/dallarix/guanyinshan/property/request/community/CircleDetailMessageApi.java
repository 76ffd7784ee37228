/*
 * Builds an unsent Volley POST that sends a CircleDetailMessageRequestEntity to the circle detail
 * endpoint and decodes the reply into CircleDetailMessageResponseEntity for the callback. The
 * caller must queue the returned request.
 */
package com.dallarix.guanyinshan.property.request.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.CircleDetailMessageResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleDetailMessageRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class CircleDetailMessageApi extends UrlHelper {
    public Request getCircleDetailMessage(Context context, CircleDetailMessageRequestEntity entity, GSonRequest.Callback<CircleDetailMessageResponseEntity> callback) {
        // circleDetailUrl is also the target of CircleApi.getCircleDetailByRid, which sends a
        // rid/carryoverdata map instead of this typed entity.
        String url = ApiUrls.CircleApi.circleDetailUrl;
        GSonRequest<CircleDetailMessageResponseEntity> gSonRequest = new GSonRequest<CircleDetailMessageResponseEntity>(Request.Method.POST, url, CircleDetailMessageResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The wrapper is created inside getParams, so it reads the entity when Volley
                // builds the body, not when this method returns.
                RequestParamsWrapper<CircleDetailMessageRequestEntity> wrapper = new RequestParamsWrapper<>(context, entity);
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }
}
