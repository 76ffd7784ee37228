/*
 * Builds one Volley POST request to ApiUrls.PropertyPayApi.propertyPayBuildUrl, parsed into
 * MaintenanceFeeOrderResponseEntity and handed to the callback. The
 * MaintenanceFeeOrderRequestEntity is not read until getParams runs. There it is combined with the
 * Context in a new RequestParamsWrapper, passing valueAfterEquals(url).
 */
package com.dallarix.guanyinshan.property.fee;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.url.UrlHelper;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.MaintenanceFeeOrderResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.MaintenanceFeeOrderRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;

import java.util.Map;

public class MaintenanceFeeOrderApi extends UrlHelper {
    public Request createRequest(final Context context, final MaintenanceFeeOrderRequestEntity request, GSonRequest.Callback<MaintenanceFeeOrderResponseEntity> callback) {
        String url = ApiUrls.PropertyPayApi.propertyPayBuildUrl;
        return new GSonRequest<MaintenanceFeeOrderResponseEntity>(Request.Method.POST, url, MaintenanceFeeOrderResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
                // Debug-logs the posted map. The map returned is the same object that was logged.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

}
