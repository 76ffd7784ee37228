/*
 * Builds the single POST request for the key lookup at ApiUrls.OpenDoorApi.getKeyByUserIdUrl,
 * parsing the reply into OpenDoorEntity.
 */
package com.dallarix.guanyinshan.property.dooropen;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.OpenDoorEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class DoorRequestFactory extends UrlHelper {
    public Request requestOpenDoor(Context context, GSonRequest.Callback<OpenDoorEntity> callback) {
        final String url = ApiUrls.OpenDoorApi.getKeyByUserIdUrl;
        return new GSonRequest<OpenDoorEntity>(Request.Method.POST, url, OpenDoorEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No request entity is passed, so the posted fields come only from what
                // RequestParamsWrapper builds from the context and valueAfterEquals(url). The map
                // is built when Volley asks for the body.
                return new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
            }
        };
    }
}
