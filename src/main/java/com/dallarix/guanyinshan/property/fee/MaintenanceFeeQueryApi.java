/*
 * Builds one Volley POST request to ApiUrls.PropertyPayApi.propertyPayResultUrl, parsed into
 * MaintenanceQueryResponseEntity for the callback. The MaintenanceFeeQueryRequestEntity and
 * Context are captured now but turned into form fields only when getParams runs. That is done by a
 * new RequestParamsWrapper, passing valueAfterEquals(url).
 */
package com.dallarix.guanyinshan.property.fee;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.url.UrlHelper;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.MaintenanceQueryResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.MaintenanceFeeQueryRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;

import java.util.Map;

public class MaintenanceFeeQueryApi extends UrlHelper {
    public Request createRequest(final Context context, final MaintenanceFeeQueryRequestEntity request, GSonRequest.Callback<MaintenanceQueryResponseEntity> callback) {
        String url = ApiUrls.PropertyPayApi.propertyPayResultUrl;
        return new GSonRequest<MaintenanceQueryResponseEntity>(Request.Method.POST, url, MaintenanceQueryResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
                // Debug-logs the map under "Request Params", then returns that same map as the
                // POST form.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

}
