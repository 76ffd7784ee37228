/*
 * Builds one Volley POST request to ApiUrls.PropertyPayApi.propertyPayHistoryUrl, parsed into
 * MaintenanceFeeHistoryResponseEntity for the callback. AccountApi.getMaintenanceFeeHistory uses
 * the same request and reply types but a different url, so the two are not interchangeable. The
 * fields come from a Context-and-entity wrapper inside getParams.
 */
package com.dallarix.guanyinshan.property.fee;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.url.UrlHelper;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.MaintenanceFeeHistoryResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.MaintenanceFeeHistoryRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;

import java.util.Map;

public class MaintenanceFeeHistoryApi extends UrlHelper {
    public Request createRequest(final Context context, final MaintenanceFeeHistoryRequestEntity request, GSonRequest.Callback<MaintenanceFeeHistoryResponseEntity> callback) {
        String url = ApiUrls.PropertyPayApi.propertyPayHistoryUrl;
        return new GSonRequest<MaintenanceFeeHistoryResponseEntity>(Request.Method.POST, url, MaintenanceFeeHistoryResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
                // Logs the full parameter map under the tag "Request Params" before returning it
                // unchanged.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

}
