/*
 * Builds one Volley POST request to ApiUrls.PropertyPayApi.propertyPayListUrl, parsed into
 * MaintenanceFeeResponseEntity and delivered to a GSonRequest.Callback. The form fields are built
 * inside getParams from a RequestParamsWrapper made of the Context and the caller's
 * MaintenanceFeeRequestEntity, passing valueAfterEquals(url). They are logged and then returned.
 * Nothing here queues the request.
 */
package com.dallarix.guanyinshan.property.fee;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.url.UrlHelper;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.MaintenanceFeeResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.MaintenanceFeeRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;

import java.util.Map;

public class MaintenanceFeeApi extends UrlHelper {
    public Request createRequest(final Context context, final MaintenanceFeeRequestEntity request, GSonRequest.Callback<MaintenanceFeeResponseEntity> callback) {
        String url = ApiUrls.PropertyPayApi.propertyPayListUrl;
        return new GSonRequest<MaintenanceFeeResponseEntity>(Request.Method.POST, url, MaintenanceFeeResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
                // Debug-logs the same map that is posted, so logcat shows every key and value sent
                // each time getParams is called.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

}
