/*
 * Creates a POST request for the user's own circle list from the MineApi endpoint, typed to
 * CircleListEntity. Parameters come from a UserInfoListRequestEntity through RequestParamsWrapper
 * when Volley calls getParams.
 */
package com.dallarix.guanyinshan.property.request.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.CircleListEntity;
import com.dallarix.guanyinshan.property.entities.request.UserInfoListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class CircleListRequestFactory extends UrlHelper {

    /**
     * Takes the same entity type as the personal circle factory but targets mineCircleUrl and uses
     * a different response class.
     */
    public Request createCircleListRequest(final Context context,
            final UserInfoListRequestEntity entity,
            GSonRequest.Callback<CircleListEntity> callback) {
        final String url = ApiUrls.MineApi.mineCircleUrl;
        return new GSonRequest<CircleListEntity>(
                Method.POST, url, CircleListEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new RequestParamsWrapper<>(context, entity)
                        .getRequestParams(valueAfterEquals(url));
                // Logs under the shared Request Params tag before returning the map to Volley.
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }
}
