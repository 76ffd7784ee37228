/*
 * Creates the POST request for a user's personal homepage data, typed to UserInfoEntity. Form
 * parameters are produced lazily from a UserInfoRequestEntity through RequestParamsWrapper, keyed
 * by valueAfterEquals of the homepage URL.
 */
package com.dallarix.guanyinshan.property.request.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.UserInfoRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class UserInfoRequestFactory extends UrlHelper {

    /**
     * Returns an unsent request; Volley sends nothing until it is added to a RequestQueue.
     */
    public Request createUserInfoRequest(final Context context, final UserInfoRequestEntity entity,
            GSonRequest.Callback<UserInfoEntity> callback) {
        final String url = ApiUrls.CircleApi.personalHomepageUrl;
        return new GSonRequest<UserInfoEntity>(Method.POST, url, UserInfoEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Context goes to the wrapper along with the entity each time; both were captured
                // when the request was created.
                Map<String, String> map = new RequestParamsWrapper<>(context, entity)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }
}
