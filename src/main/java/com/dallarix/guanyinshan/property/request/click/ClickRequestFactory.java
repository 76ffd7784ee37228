/*
 * Builds Volley POST requests that report banner clicks and module clicks to the statistics
 * endpoints. Each method returns an unsent GSonRequest. Its getParams override converts the
 * caller's entity into form parameters through RequestParamsWrapper, passing the value that
 * valueAfterEquals takes from the request's own URL.
 */
package com.dallarix.guanyinshan.property.request.click;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.request.BannerClickRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ModuleClickRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class ClickRequestFactory extends UrlHelper {

    /**
     * Context and entity are final because the anonymous subclass captures them. The entity's
     * fields are read when getParams runs, not here.
     */
    public Request createBannerClickRequest(final Context context, final BannerClickRequestEntity entity, GSonRequest.Callback<Object> callback) {
        final String url = ApiUrls.StatisticsApi.bannerClickUrl;
        // Null is passed as the response class, which pairs with the Object-typed callback since
        // no response entity is named.
        return new GSonRequest<Object>(Method.POST, url, null, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley's Request calls getParams from its default getBody, so the parameters are
                // built when the request body is produced.
                Map<String, String> map = new RequestParamsWrapper<>(context, entity)
                        .getRequestParams(valueAfterEquals(url));
                // Logs the whole map; a null map from getRequestParams would throw here.
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }

    /**
     * Mirrors the banner factory except for the module-click entity and URL.
     */
    public Request createModuleClickRequest(final Context context, final ModuleClickRequestEntity entity, GSonRequest.Callback<Object> callback) {
        final String url = ApiUrls.StatisticsApi.moduleClickUrl;
        return new GSonRequest<Object>(Method.POST, url, null, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new RequestParamsWrapper<>(context, entity)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }
}
