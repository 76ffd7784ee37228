/*
 * Builds an unsent Volley POST that sends a CircleTypeRequestEntity to circleTypeUrl and decodes
 * tag data into CircleTagResponseEntity. It matches CircleApi.getCircleTags; the caller must add
 * it to a queue.
 */
package com.dallarix.guanyinshan.property.request.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.CircleTagResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleTypeRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class CircleTypeApi extends UrlHelper {
    public Request getCircleTags(Context context, CircleTypeRequestEntity typeRequestEntity, GSonRequest.Callback<CircleTagResponseEntity> typeResponseEntityCallback) {
        String url = ApiUrls.CircleApi.circleTypeUrl;
        GSonRequest<CircleTagResponseEntity> gSonRequest = new GSonRequest<CircleTagResponseEntity>(Request.Method.POST, url, CircleTagResponseEntity.class,
                typeResponseEntityCallback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Unlike the diamond form in CircleApi.getCircleTags, the raw constructor here
                // skips the generic type check on the entity argument.
                RequestParamsWrapper<CircleTypeRequestEntity> wrapper = new RequestParamsWrapper(context, typeRequestEntity);
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }
}
