/*
 * Creates the POST request for the personal circle list, typed to CircleFragmentResponseEntity.
 * Its getParams override builds form parameters from a UserInfoListRequestEntity via
 * RequestParamsWrapper, keyed by the value valueAfterEquals derives from the same URL.
 */
package com.dallarix.guanyinshan.property.request.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.CircleFragmentResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.UserInfoListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class CircleFragmentRequestFactory extends UrlHelper {

    public Request createCircleFragmentRequest(final Context context,
            final UserInfoListRequestEntity entity,
            GSonRequest.Callback<CircleFragmentResponseEntity> callback) {
        final String url = ApiUrls.CircleApi.personalCircleListUrl;
        // The response class passed here matches the callback's type parameter.
        return new GSonRequest<CircleFragmentResponseEntity>(
                Method.POST, url, CircleFragmentResponseEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Runs each time Volley asks for params, so a fresh wrapper is built from the
                // entity's current fields on every call.
                Map<String, String> map = new RequestParamsWrapper<>(context, entity)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }
}
