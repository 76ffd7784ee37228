/*
 * Builds one Volley POST request to ApiUrls.PropertyPayApi.propertyValidateUrl, parsed into
 * PropertyMgmtFeeValidateRespEntity for the callback. The caller's
 * PropertyMgmtFeeValidateReqEntity is captured by the anonymous subclass. It is read only when
 * getParams builds a RequestParamsWrapper with the Context, passing valueAfterEquals(url).
 */
package com.dallarix.guanyinshan.property.fee;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.url.UrlHelper;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.PropertyMgmtFeeValidateRespEntity;
import com.dallarix.guanyinshan.property.entities.request.PropertyMgmtFeeValidateReqEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;

import java.util.Map;

public class PropertyMgmtFeeValidateApi extends UrlHelper {
    public Request createRequest(final Context context,
                           final PropertyMgmtFeeValidateReqEntity request,
                           GSonRequest.Callback<PropertyMgmtFeeValidateRespEntity> callback) {
        String url = ApiUrls.PropertyPayApi.propertyValidateUrl;
        return new GSonRequest<PropertyMgmtFeeValidateRespEntity>(Request.Method.POST, url, PropertyMgmtFeeValidateRespEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
                // Logs the full map under the tag "Request Params" and returns it unchanged, so
                // what is logged is exactly what is posted.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

}
