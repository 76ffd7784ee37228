/*
 * Creates an untyped POST request to the MineApi circle-delete endpoint. Its form parameters are
 * built from a DeleteRequestEntity by RequestParamsWrapper when Volley requests them.
 */
package com.dallarix.guanyinshan.property.request.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.request.DeleteRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class DeleteRecordRequestFactory extends UrlHelper {

    public Request createDeleteRecordRequest(final Context context,
            final DeleteRequestEntity entity,
            GSonRequest.Callback<Object> callback) {
        final String url = ApiUrls.MineApi.mineCircleDeleteUrl;
        // No response class is given, matching the Object-typed callback.
        return new GSonRequest<Object>(Method.POST, url, null, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // url is final so this override can read it; the same string feeds both the
                // request target and valueAfterEquals.
                Map<String, String> map = new RequestParamsWrapper<>(context, entity)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }
}
