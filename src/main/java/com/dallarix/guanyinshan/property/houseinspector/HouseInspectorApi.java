/*
 * Builds a Volley POST request for the house-inspector record detail endpoint, which decodes into
 * HouseInspectorResponse and reports through the caller's callback. The form body is built only
 * when Volley asks for getParams. At that point RequestParamsWrapper combines the context, the
 * request entity and the value the inherited valueAfterEquals returns for the URL.
 */
package com.dallarix.guanyinshan.property.houseinspector;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.HouseInspectorResponse;
import com.dallarix.guanyinshan.property.entities.request.HouseInspectorRequest;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class HouseInspectorApi extends UrlHelper{

    /**
     * Only builds the request. Nothing here sends it, so the caller must add the result to a
     * request queue.
     */
    public Request getHouseInspectors(final Context context, HouseInspectorRequest request, GSonRequest.Callback<HouseInspectorResponse> callback) {
        String url = ApiUrls.CheckHouseApi.recordDetailUrl;
        GSonRequest<HouseInspectorResponse> request1 = new GSonRequest<HouseInspectorResponse>(Request.Method.POST,url,HouseInspectorResponse.class,callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // request and url are captured by the anonymous class, so both must stay
                // effectively final. Reassigning either one stops the code from compiling.
                Map<String,String> paramsMap = new RequestParamsWrapper<HouseInspectorRequest>(context, request)
                        .getRequestParams(valueAfterEquals(url));

                return paramsMap;
            }
        };
        return request1;
    }
}
