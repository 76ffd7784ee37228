/*
 * Builds one Volley POST request to ApiUrls.PropertyPayApi.propertyPayIntegralListUrl2, parsed
 * into TheIntegral2ResponseEntity for the callback. It takes no request entity, so getParams posts
 * only what a Context-only RequestParamsWrapper returns for valueAfterEquals(url).
 */
package com.dallarix.guanyinshan.property.fee;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.url.UrlHelper;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.TheIntegral2ResponseEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;

import java.util.Map;

public class TheIntegral2Api extends UrlHelper {
    public Request createRequest(final Context context, GSonRequest.Callback<TheIntegral2ResponseEntity> callback) {
        String url = ApiUrls.PropertyPayApi.propertyPayIntegralListUrl2;
        return new GSonRequest<TheIntegral2ResponseEntity>(Request.Method.POST, url, TheIntegral2ResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                // Debug-logs the posted map before returning that same map.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

}
