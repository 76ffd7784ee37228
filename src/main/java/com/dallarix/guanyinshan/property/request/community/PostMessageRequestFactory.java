/*
 * Creates the POST request that publishes a circle post, typed to PostMessageResponseEntity. Its
 * getParams override converts the PostMessageRequestEntity to form parameters with
 * RequestParamsWrapper, using the value valueAfterEquals takes from the publish URL.
 */
package com.dallarix.guanyinshan.property.request.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.PostMessageResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.PostMessageRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class PostMessageRequestFactory extends UrlHelper {

    /**
     * The entity is captured by reference, not copied, so edits made to it before Volley calls
     * getParams show up in the posted parameters.
     */
    public Request createPostMessageRequest(final Context context,
            final PostMessageRequestEntity entity,
            GSonRequest.Callback<PostMessageResponseEntity> callback) {
        final String url = ApiUrls.CircleApi.circlePublishUrl;
        return new GSonRequest<PostMessageResponseEntity>(
                Method.POST, url, PostMessageResponseEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new RequestParamsWrapper<>(context, entity)
                        .getRequestParams(valueAfterEquals(url));
                // Logs the map under Request Params, then hands it to Volley.
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }
}
