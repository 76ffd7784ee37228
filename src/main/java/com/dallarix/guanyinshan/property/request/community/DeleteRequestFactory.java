/*
 * Creates an untyped POST request to the MineApi comment-delete endpoint, building form parameters
 * from a DeleteRequestEntity via RequestParamsWrapper when Volley calls getParams.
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

public class DeleteRequestFactory extends UrlHelper {

    /**
     * Shares DeleteRequestEntity with the circle-delete factory; only the URL differs between
     * them.
     */
    public Request createDeleteRequest(final Context context,
            final DeleteRequestEntity entity,
            GSonRequest.Callback<Object> callback) {
        final String url = ApiUrls.MineApi.mineCommentDeleteUrl;
        return new GSonRequest<Object>(Method.POST, url, null, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A new wrapper per call means repeated getParams calls reflect any change to the
                // entity's fields in between.
                Map<String, String> map = new RequestParamsWrapper<>(context, entity)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }
}
