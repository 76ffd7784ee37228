/*
 * Builds Volley POST requests for four community-activity endpoints, each as an anonymous
 * GSonRequest subclass that gets the endpoint URL, a response class and the caller's callback. The
 * request is only built and returned here, so the caller must add it to a RequestQueue for it to
 * run. Volley calls the overridden getParams when it builds the POST body, so parameters are built
 * from the entity then, not when the method is called. Each getParams passes the text after the
 * first '=' of the URL to RequestParamsWrapper as its key, and logs the resulting map.
 */
package com.dallarix.guanyinshan.property.url.activity;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.ActivityCommentListResponse;
import com.dallarix.guanyinshan.property.entities.ActivityDetailResponse;
import com.dallarix.guanyinshan.property.entities.ActivityResponse;
import com.dallarix.guanyinshan.property.entities.request.ActivitiesRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ActivityCommentListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ActivityCommentRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ActivityDetailRequestEntity;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class ActivityApi extends UrlHelper {

    /**
     * Returns the request for the activity list, whose response is handed to GSonRequest as
     * ActivityResponse.
     */
    public Request requestActivities(final Context context, final ActivitiesRequestEntity request,
                                GSonRequest.Callback<ActivityResponse> callback) {

        // The URL is declared final, like the context and request parameters, so the anonymous
        // subclass can capture it.
        final String url = ApiUrls.CommunityActivityApi.activityListUrl;

        return new GSonRequest<ActivityResponse>(Request.Method.POST, url, ActivityResponse.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // For a URL shaped like base?x=list, valueAfterEquals passes "list". A URL with no
                // '=' would pass the whole URL.
                Map<String, String> params = new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
                // Logged on each call, so every parameter value, including any from the context,
                // shows up in the debug log.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    /**
     * Same pattern as above, for the activity detail endpoint and the ActivityDetailResponse type.
     */
    public Request requestActivityDetail(final Context context, final ActivityDetailRequestEntity request,
                                    GSonRequest.Callback<ActivityDetailResponse> callback) {
        final String url = ApiUrls.CommunityActivityApi.activityDetailUrl;

        return new GSonRequest<ActivityDetailResponse>(Request.Method.POST, url, ActivityDetailResponse.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    /**
     * Same pattern, for the comment-list endpoint, with the response given as
     * ActivityCommentListResponse.
     */
    public Request requestActivityCommentList(final Context context, final ActivityCommentListRequestEntity request,
                                        GSonRequest.Callback<ActivityCommentListResponse> callback) {
        final String url = ApiUrls.CommunityActivityApi.activityCommentListUrl;

        return new GSonRequest<ActivityCommentListResponse>(Request.Method.POST, url, ActivityCommentListResponse.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    /**
     * Posts a comment and expects no data back, so the callback is typed to EmptyEntity and only
     * tells success from failure.
     */
    public Request requestActivityComment(final Context context, final ActivityCommentRequestEntity request,
                                     GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        final String url = ApiUrls.CommunityActivityApi.activityCommentUrl;

        // EmptyEntity.class is passed as the response type, so no payload fields are mapped for
        // this call.
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST, url, BaseResponseWrapper.EmptyEntity.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The request entity is read here, when the body is built, so changes made to it
                // after this method returns but before it is sent are included.
                Map<String, String> params = new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }
}
