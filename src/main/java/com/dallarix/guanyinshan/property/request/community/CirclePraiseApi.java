/*
 * Builds an unsent Volley POST that sends a CirclePraiseRequestEntity to the praise endpoint with
 * no response class, so the callback is typed Object. It produces the same request as
 * CircleApi.praiseCircle, and the caller must queue it.
 */
package com.dallarix.guanyinshan.property.request.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.request.CirclePraiseRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.lang.reflect.Type;
import java.util.Map;

public class CirclePraiseApi extends UrlHelper {
    public Request praiseCircle(Context context, CirclePraiseRequestEntity best, GSonRequest.Callback<Object> callback) {
        String url = ApiUrls.CircleApi.circlePraiseUrl;
        // The (Type) cast makes the null response type select the constructor overload that takes
        // a java.lang.reflect.Type.
        GSonRequest<Object> gSonRequest = new GSonRequest<Object>(Request.Method.POST, url, (Type) null, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, best);
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }
}
