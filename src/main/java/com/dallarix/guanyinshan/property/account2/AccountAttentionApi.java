/*
 * Builds three Volley POST requests whose replies GSonRequest parses into AdvertisementEntity,
 * AttentionFriendEntity or an empty entity, each delivered to a GSonRequest.Callback. Each method
 * captures its url and inputs in an anonymous subclass. That subclass's getParams builds a fresh
 * RequestParamsWrapper and asks it for the form map, passing valueAfterEquals(url). The returned
 * Request is not queued here.
 */
package com.dallarix.guanyinshan.property.account2;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.url.UrlHelper;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.AdvertisementEntity;
import com.dallarix.guanyinshan.property.entities.AttentionFriendEntity;
import com.dallarix.guanyinshan.property.entities.request.CancelAttentionRequestEntity;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;

import java.util.Map;

public class AccountAttentionApi extends UrlHelper {
    /**
     * Both list methods take no request entity. They post only what a Context-only wrapper
     * produces.
     */
    public Request getAdvertisements(final Context context, GSonRequest.Callback<AdvertisementEntity> callback) {
        String url = ApiUrls.MineApi.advertisementUrl;
        return new GSonRequest<AdvertisementEntity>(Request.Method.POST, url, AdvertisementEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The wrapper is created inside getParams, so the Context is used at send time and
                // must still be usable then.
                return new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
            }
        };
    }

    public Request getAttentionFriends(final Context context, GSonRequest.Callback<AttentionFriendEntity> callback) {
        String url = ApiUrls.MineApi.mineAttentionListUrl;
        return new GSonRequest<AttentionFriendEntity>(Request.Method.POST, url, AttentionFriendEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * The only method here with caller-supplied fields. The CancelAttentionRequestEntity is read
     * when getParams runs, so changing it while the request is pending changes what is posted.
     */
    public Request cancelAttention(final Context context, final CancelAttentionRequestEntity request, GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        String url = ApiUrls.MineApi.mineAttentionUrl;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST, url, BaseResponseWrapper.EmptyEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
            }
        };
    }
}
