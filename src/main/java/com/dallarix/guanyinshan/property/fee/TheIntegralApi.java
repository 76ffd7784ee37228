/*
 * Builds one Volley POST request to ApiUrls.PropertyPayApi.propertyPayIntegralListUrl, parsed into
 * TheIntegralResponseEntity. It differs from TheIntegral2Api only in url and reply type. The form
 * fields come from a Context-only wrapper built inside getParams.
 */
package com.dallarix.guanyinshan.property.fee;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.url.UrlHelper;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.TheIntegralResponseEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;

import java.util.Map;

public class TheIntegralApi extends UrlHelper {
    public Request createRequest(final Context context, GSonRequest.Callback<TheIntegralResponseEntity> callback) {
        String url = ApiUrls.PropertyPayApi.propertyPayIntegralListUrl;
        return new GSonRequest<TheIntegralResponseEntity>(Request.Method.POST, url, TheIntegralResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                // Logs every posted field under "Request Params" at debug level, then returns the
                // map.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

}
