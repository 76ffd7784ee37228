/*
 * Builds unsent Volley POST requests for the community circle endpoints: lists, detail, tags,
 * praise, comments, replies, new posts, user pages and shares. Each method picks a URL from
 * ApiUrls.CircleApi and wraps it in an anonymous GSonRequest subclass that decodes the reply into
 * the given class for the caller's callback. The request is returned without being queued, so the
 * caller must add it to a RequestQueue. Form fields are built lazily in each getParams override,
 * which hands the captured entity or map and valueAfterEquals(url) from UrlHelper to a
 * RequestParamsWrapper. Only getCircleList changes the retry policy.
 */
package com.dallarix.guanyinshan.property.request.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.CircleCommentListEntity;
import com.dallarix.guanyinshan.property.entities.CircleDetailEntity;
import com.dallarix.guanyinshan.property.entities.CircleFragmentResponseEntity;
import com.dallarix.guanyinshan.property.entities.CircleListEntity;
import com.dallarix.guanyinshan.property.entities.CircleTagResponseEntity;
import com.dallarix.guanyinshan.property.entities.ContentDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.CirclePraiseRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleSendRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleShareRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleTypeRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ConvenienceReplyRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ISCommentListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.UserListRequestEntity;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so one instance can build any number of requests; the Context and entity passed
 * in are kept alive only by the anonymous subclass of the returned request.
 */
public class CircleApi extends UrlHelper {
    /**
     * Posts to the same circleListUrl with the same request entity type as getCircleList, but
     * decodes into CircleFragmentResponseEntity and leaves the retry policy untouched.
     */
    public Request getCircleFragment(Context context, CircleRequestEntity entity, GSonRequest.Callback<CircleFragmentResponseEntity> circleFragmentResponseEntityCallback) {
        String url = ApiUrls.CircleApi.circleListUrl;
        GSonRequest<CircleFragmentResponseEntity> gSonRequest = new GSonRequest<CircleFragmentResponseEntity>(Request.Method.POST, url, CircleFragmentResponseEntity.class, circleFragmentResponseEntityCallback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body at send time, not when this
                // method runs, so the wrapper sees the entity as it is at dispatch, and the body
                // can be rebuilt if Volley retries.
                RequestParamsWrapper<CircleRequestEntity> wrapper = new RequestParamsWrapper(context, entity);
                // getRequestParams receives the value that valueAfterEquals derives from this
                // endpoint's URL string, together with the entity given to the wrapper above.
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                // The full parameter map is logged at debug level under the tag "Request Params"
                // each time the body is built.
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }

    /**
     * Same endpoint and entity type as getCircleFragment, but decodes into CircleListEntity and is
     * the one method in this class that sets its own retry policy.
     */
    public Request getCircleList(Context context, CircleRequestEntity requestEntity, GSonRequest.Callback<CircleListEntity> listEntityCallback) {
        String url = ApiUrls.CircleApi.circleListUrl;
        GSonRequest<CircleListEntity> gSonRequest = new GSonRequest<CircleListEntity>(Request.Method.POST, url, CircleListEntity.class, listEntityCallback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<CircleRequestEntity> wrapper = new RequestParamsWrapper(context, requestEntity);
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        // 30 s timeout, no retries
        gSonRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 6000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The policy set above gives 5 * 6000 = 30000 ms as the timeout and 0 as the retry count,
        // so Volley makes a single attempt and the backoff multiplier never comes into play.
        return gSonRequest;
    }

    /**
     * Sends a plain map instead of a request entity; HashMap accepts null values, so a null rid or
     * carryoverdata is stored as a null entry. CircleDetailMessageApi posts to the same
     * circleDetailUrl with a typed entity.
     */
    public Request getCircleDetailByRid(Context context, String rid, String carryoverdata, GSonRequest.Callback<CircleDetailEntity> detailEntityCallback) {
        String url = ApiUrls.CircleApi.circleDetailUrl;
        // The map is filled once, when the request is created, so unlike the entity-based methods
        // its contents are fixed before getParams runs; being final lets the anonymous class
        // capture it.
        final Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        params.put("carryoverdata", carryoverdata);
        GSonRequest<CircleDetailEntity> gSonRequest = new GSonRequest<CircleDetailEntity>(Request.Method.POST, url, CircleDetailEntity.class, detailEntityCallback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<Map<String, String>> wrapper = new RequestParamsWrapper(context, params);
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }

    /**
     * Fetches tag data from circleTypeUrl into CircleTagResponseEntity;
     * CircleTypeApi.getCircleTags builds the same request.
     */
    public Request getCircleTags(Context context, CircleTypeRequestEntity typeRequestEntity, GSonRequest.Callback<CircleTagResponseEntity> typeResponseEntityCallback) {
        String url = ApiUrls.CircleApi.circleTypeUrl;
        GSonRequest<CircleTagResponseEntity> gSonRequest = new GSonRequest<CircleTagResponseEntity>(Request.Method.POST, url, CircleTagResponseEntity.class,
                typeResponseEntityCallback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<CircleTypeRequestEntity> wrapper = new RequestParamsWrapper<>(context, typeRequestEntity);
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }

    /**
     * Posts a praise to circlePraiseUrl; no response class is given, so the callback is typed
     * Object. CirclePraiseApi.praiseCircle builds the same request.
     */
    public Request praiseCircle(Context context, CirclePraiseRequestEntity best, GSonRequest.Callback<Object> callback) {
        String url = ApiUrls.CircleApi.circlePraiseUrl;
        // The (Type) cast fixes which constructor overload the null goes to, since a bare null
        // literal could match any reference-typed parameter.
        GSonRequest<Object> gSonRequest = new GSonRequest<Object>(Request.Method.POST, url, (Type) null, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, best);
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }

    /**
     * Loads comments from circleCommentUrl into CircleCommentListEntity;
     * CircleDetailApi.getCircleDetail posts to the same URL but decodes into
     * CircleDetailResponseEntity.
     */
    public Request getCircleComments(Context context, ISCommentListRequestEntity requestEntity, GSonRequest.Callback<CircleCommentListEntity> callback) {
        String url = ApiUrls.CircleApi.circleCommentUrl;
        GSonRequest<CircleCommentListEntity> gSonRequest = new GSonRequest<CircleCommentListEntity>(Request.Method.POST, url, CircleCommentListEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, requestEntity);
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }

    /**
     * Posts a reply to circleSendReplyUrl and decodes ContentDetailResponseEntity;
     * ConvenienceReplyApi.replyCircleComment builds the same request.
     */
    public Request replyCircleComment(Context context, ConvenienceReplyRequestEntity requestEntity, GSonRequest.Callback<ContentDetailResponseEntity> callback) {
        String url = ApiUrls.CircleApi.circleSendReplyUrl;
        GSonRequest<ContentDetailResponseEntity> gSonRequest = new GSonRequest<ContentDetailResponseEntity>(Request.Method.POST, url, ContentDetailResponseEntity
                .class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, requestEntity);
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }

    /**
     * Posts new circle content to circleSendCommentUrl, again decoding
     * ContentDetailResponseEntity; CircleSendApi.sendCircle builds the same request.
     */
    public Request sendCircle(Context context, CircleSendRequestEntity requestEntity, GSonRequest.Callback<ContentDetailResponseEntity> callback) {
        String url = ApiUrls.CircleApi.circleSendCommentUrl;
        GSonRequest<ContentDetailResponseEntity> gSonRequest = new GSonRequest<ContentDetailResponseEntity>(Request.Method.POST, url, ContentDetailResponseEntity
                .class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, requestEntity);
                Map<String, String> requestParams = wrapper.getRequestParams(
                        valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }

    /**
     * Like getCircleDetailByRid, it sends a map built at creation time, here the single entry
     * "userid", to personalHomepageUrl and decodes UserInfoEntity.
     */
    public Request getUserInfo(Context context, String userid, GSonRequest.Callback<UserInfoEntity> callback) {
        String url = ApiUrls.CircleApi.personalHomepageUrl;
        final Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        GSonRequest<UserInfoEntity> gSonRequest = new GSonRequest<UserInfoEntity>(Request.Method.POST, url, UserInfoEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<Map<String, String>> wrapper = new RequestParamsWrapper(context, params);
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }

    /**
     * Lists one user's circles from personalCircleListUrl into the same CircleListEntity that
     * getCircleList uses, but without that method's 30 s single-attempt policy.
     */
    public Request getUserCircleList(Context context, UserListRequestEntity requestEntity, GSonRequest.Callback<CircleListEntity> callback) {
        String url = ApiUrls.CircleApi.personalCircleListUrl;
        GSonRequest<CircleListEntity> gSonRequest = new GSonRequest<CircleListEntity>(Request.Method.POST, url, CircleListEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<UserListRequestEntity> wrapper = new RequestParamsWrapper(context, requestEntity);
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }

    /**
     * Reports a share to circleInShareUrl and decodes the reply into
     * BaseResponseWrapper.EmptyEntity instead of a content type.
     */
    public Request shareCircle(Context context, CircleShareRequestEntity requestEntity, GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        String url = ApiUrls.CircleApi.circleInShareUrl;
        GSonRequest<BaseResponseWrapper.EmptyEntity> gSonRequest = new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST, url, BaseResponseWrapper.EmptyEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, requestEntity);
                Map<String, String> requestParams = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }
}
