/*
 * Builds one Volley POST request to ApiUrls.PropertyPayApi.propertyPaymentUrl2, parsed into
 * PropertyMgmtFeePaymentRespEntity and delivered to the callback. Unlike MaintenanceFeePayForApi,
 * it uses the ...Url2 constant and a PropertyMgmtFeePaymentPayReqEntity. The fields are built
 * inside getParams from that entity and the Context.
 */
package com.dallarix.guanyinshan.property.fee;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.url.UrlHelper;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.PropertyMgmtFeePaymentRespEntity;
import com.dallarix.guanyinshan.property.entities.request.PropertyMgmtFeePaymentPayReqEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;

import java.util.Map;

public class PropertyMgmtFeePaymentApi extends UrlHelper {
    public Request createRequest(final Context context,
                           final PropertyMgmtFeePaymentPayReqEntity request,
                           GSonRequest.Callback<PropertyMgmtFeePaymentRespEntity> callback) {
        String url = ApiUrls.PropertyPayApi.propertyPaymentUrl2;
        return new GSonRequest<PropertyMgmtFeePaymentRespEntity>(Request.Method.POST, url, PropertyMgmtFeePaymentRespEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
                // Logs the complete parameter map at debug level before it is returned and posted.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

}
