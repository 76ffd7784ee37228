/*
 * Builds unsent Volley POST requests for the butler endpoints: type list, butler list, comment
 * list, detail, new comment and reply. Each method takes a URL from ApiUrls.ButlerApi and returns
 * an anonymous GSonRequest subclass that decodes into its response class for the caller's
 * callback. None queues the request. Parameters are produced in getParams from the Context, the
 * optional entity and valueAfterEquals(url) from UrlHelper through a RequestParamsWrapper, so they
 * are built at send time. No retry policy is changed here.
 */
package com.dallarix.guanyinshan.property.url.butler;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.ButlerEntity;
import com.dallarix.guanyinshan.property.entities.ButlerTypeListEntity;
import com.dallarix.guanyinshan.property.entities.CommentResponseEntity;
import com.dallarix.guanyinshan.property.entities.ConvenienceDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.ButlerCommentListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ButlerCommentReplyRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ButlerCommentRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ButlerDetailEntity;
import com.dallarix.guanyinshan.property.entities.request.ButlerDetailRequstEntity;
import com.dallarix.guanyinshan.property.entities.request.ButlerRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

/**
 * Holds no fields; the Context and entity are kept only by each returned request's anonymous
 * subclass.
 */
public class ButlerApi extends UrlHelper {
    /**
     * The only method here without a request entity: the wrapper gets only the Context, and
     * getRequestParams gets only the value derived from butlerTypeListUrl.
     */
    public Request getButlerTypeList(Context context, GSonRequest.Callback<ButlerTypeListEntity> callback) {
        String url = ApiUrls.ButlerApi.butlerTypeListUrl;
        GSonRequest<ButlerTypeListEntity> gSonRequest = new GSonRequest<ButlerTypeListEntity>(Request.Method.POST, url, ButlerTypeListEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context);
                Map<String, String> requestParams = wrapper.getRequestParams(
                        valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }

    /**
     * Decodes into the nested ButlerEntity.ButlerListEntity, so the class literal has to name the
     * nested type.
     */
    public Request getButlerList(Context context, ButlerRequestEntity request, GSonRequest.Callback<ButlerEntity.ButlerListEntity> callback) {
        String url = ApiUrls.ButlerApi.butlerListUrl;
        GSonRequest<ButlerEntity.ButlerListEntity> gSonRequest = new GSonRequest<ButlerEntity.ButlerListEntity>(Request.Method.POST, url, ButlerEntity.ButlerListEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, so changes made to the request
                // entity before dispatch are what get sent.
                RequestParamsWrapper<ButlerRequestEntity> wrapper = new RequestParamsWrapper<>(context, request);
                Map<String, String> requestParams = wrapper.getRequestParams(
                        valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }

    /**
     * Comment list replies decode into ConvenienceDetailResponseEntity rather than into a
     * butler-specific type.
     */
    public Request getButlerCommentList(Context context, ButlerCommentListRequestEntity requestEntity, GSonRequest.Callback<ConvenienceDetailResponseEntity> callback) {
        String url = ApiUrls.ButlerApi.butlerCommentUrl;
        GSonRequest<ConvenienceDetailResponseEntity> gSonRequest = new GSonRequest<ConvenienceDetailResponseEntity>(Request.Method.POST, url, ConvenienceDetailResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<ButlerCommentListRequestEntity> wrapper = new RequestParamsWrapper<>(context, requestEntity);
                Map<String, String> requestParams = wrapper.getRequestParams(
                        valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }

    /**
     * Sends a ButlerDetailRequstEntity to butlerDetailUrl and decodes into ButlerDetailEntity,
     * which is imported from the request entity package.
     */
    public Request getButlerDetail(Context context, ButlerDetailRequstEntity requestEntity, GSonRequest.Callback<ButlerDetailEntity> callback) {
        String url = ApiUrls.ButlerApi.butlerDetailUrl;
        GSonRequest<ButlerDetailEntity> gSonRequest = new GSonRequest<ButlerDetailEntity>(Request.Method.POST, url, ButlerDetailEntity.class, callback) {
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
     * Posts a new comment to butlerSendCommentUrl and decodes the reply into
     * CommentResponseEntity.
     */
    public Request sendButlerComment(Context context, ButlerCommentRequestEntity requestEntity, GSonRequest.Callback<CommentResponseEntity> callback) {
        String url = ApiUrls.ButlerApi.butlerSendCommentUrl;
        GSonRequest<CommentResponseEntity> gSonRequest = new GSonRequest<CommentResponseEntity>(Request.Method.POST, url, CommentResponseEntity.class, callback) {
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
     * Posts a reply to butlerSendReplyUrl with String.class as the decode target, so the callback
     * is typed String.
     */
    public Request replyButlerComment(Context context, ButlerCommentReplyRequestEntity requestEntity, GSonRequest.Callback<String> callback) {
        String url = ApiUrls.ButlerApi.butlerSendReplyUrl;
        GSonRequest<String> gSonRequest = new GSonRequest<String>(Request.Method.POST, url, String.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, requestEntity);
                Map<String, String> requestParams = wrapper.getRequestParams(
                        valueAfterEquals(url));
                // As in the other methods, the complete parameter map is logged at debug level
                // each time the body is built.
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return gSonRequest;
    }
}
