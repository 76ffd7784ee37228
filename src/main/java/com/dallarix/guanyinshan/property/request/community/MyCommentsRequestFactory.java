/*
 * Creates a POST request for the user's comments from the MineApi endpoint, typed to
 * MyCommentsResponseEntity. Its parameters are built from a UserInfoListRequestEntity by
 * RequestParamsWrapper.
 */
package com.dallarix.guanyinshan.property.request.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.MyCommentsResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.UserInfoListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class MyCommentsRequestFactory extends UrlHelper {

    public Request createMyCommentsRequest(final Context context,
            final UserInfoListRequestEntity entity,
            GSonRequest.Callback<MyCommentsResponseEntity> callback) {
        final String url = ApiUrls.MineApi.mineCommentUrl;
        // The response class matches the callback's type parameter.
        return new GSonRequest<MyCommentsResponseEntity>(
                Method.POST, url, MyCommentsResponseEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley's default getBody calls getParams, so this runs when the body is encoded
                // rather than when the factory returns.
                Map<String, String> map = new RequestParamsWrapper<>(context, entity)
                        .getRequestParams(valueAfterEquals(url));
                // The full parameter map is logged at debug level; toString throws if the wrapper
                // returns null.
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }
}
