/*
 * Builds one Volley POST request to ApiUrls.PropertyPayApi.propertyPaymentUrl, parsed into
 * MaintenanceFeePayForResponseEntity. PropertyMgmtFeePaymentApi posts to propertyPaymentUrl2
 * instead, so the two classes hit different endpoints. Fields come from the Context and the
 * caller's entity inside getParams.
 */
package com.dallarix.guanyinshan.property.fee;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.url.UrlHelper;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.MaintenanceFeePayForResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.MaintenanceFeePayForRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;

import java.util.Map;

public class MaintenanceFeePayForApi extends UrlHelper {
    public Request createRequest(final Context context, final MaintenanceFeePayForRequestEntity request, GSonRequest.Callback<MaintenanceFeePayForResponseEntity> callback) {
        String url = ApiUrls.PropertyPayApi.propertyPaymentUrl;
        return new GSonRequest<MaintenanceFeePayForResponseEntity>(Request.Method.POST, url, MaintenanceFeePayForResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
                // Logs every posted key and value at debug level, then returns the map as built.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

}
