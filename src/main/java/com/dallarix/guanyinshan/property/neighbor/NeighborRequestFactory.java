/*
 * Builds the POST request that publishes a neighbor post. It picks one of three endpoints by type
 * id, sends the SendNeighborRequestEntity fields as form data and parses the reply into
 * PostMessageResponseEntity.
 */
package com.dallarix.guanyinshan.property.neighbor;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.PostMessageResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.SendNeighborRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class NeighborRequestFactory extends UrlHelper {
    public Request sendNeighborRequest(Context context, SendNeighborRequestEntity requestEntity, GSonRequest.Callback<PostMessageResponseEntity> callback, String typeId) {
        String url;
        // The type id selects the endpoint the post is sent to
        if ("1017".equals(typeId)) {
            // For example, typeId "1017" posts to the wish publish URL and "1018" posts to
            // serviceSendCommentUrl. Any other value falls through to the record wall URL, and so
            // does null, because "1017".equals(null) is false.
            url = ApiUrls.WishRecordApi.wishPublishUrl;
        } else if ("1018".equals(typeId)) {
            url = ApiUrls.WishRecordApi.serviceSendCommentUrl;
        } else {
            url = ApiUrls.WishRecordApi.recordWallPublishUrl;
        }
        Log.d("Request url", url);
        // url is assigned exactly once on every branch, which keeps it effectively final so the
        // anonymous class can capture it.
        return new GSonRequest<PostMessageResponseEntity>(Request.Method.POST, url, PostMessageResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> postParams = new RequestParamsWrapper<>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", postParams.toString());
                return postParams;
            }
        };
    }
}
