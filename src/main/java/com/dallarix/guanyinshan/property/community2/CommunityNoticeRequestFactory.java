/*
 * Builds Volley POST requests for four community notice calls: the notice list, one notice's
 * detail, its comment list and sending a comment. Each method takes one fixed URL from
 * ApiUrls.NewsApi and binds the response class that GSonRequest parses into. It returns an
 * anonymous subclass whose getParams turns the given request entity into form fields through
 * RequestParamsWrapper, passing valueAfterEquals(url) from UrlHelper. Nothing here adds the
 * request to a queue, so the caller must add it to a RequestQueue, and the entity is read only
 * when Volley asks for the body.
 */
package com.dallarix.guanyinshan.property.community2;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.CommentResponseEntity;
import com.dallarix.guanyinshan.property.entities.CommunityNoticeDetailEntity;
import com.dallarix.guanyinshan.property.entities.CommunityNoticeEntity;
import com.dallarix.guanyinshan.property.entities.ConvenienceDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeCommentListRequestEnity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeDetailRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeSendCommentRequestEnity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class CommunityNoticeRequestFactory extends UrlHelper {
    /**
     * Returns the raw GSonRequest type, and the callback receives the parsed
     * CommunityNoticeListEntity. The anonymous class captures the context and the entity, so any
     * change to the entity's fields made before dispatch ends up in the posted fields.
     */
    public GSonRequest getCommunityNoticeList(Context context, CommunityNoticeListRequestEntity requestEntity, GSonRequest.Callback<CommunityNoticeEntity.CommunityNoticeListEntity> callback) {
        final String url = ApiUrls.NewsApi.newsListUrl;
        return new GSonRequest<CommunityNoticeEntity.CommunityNoticeListEntity>(Request.Method.POST, url, CommunityNoticeEntity.CommunityNoticeListEntity.class, callback) {
            // Volley calls getParams while it builds the POST body, so the parameter map is built
            // again on each call and is never cached.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> postParams = new RequestParamsWrapper<>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                // Logs the whole field map at debug level each time the body is built.
                Log.d("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Follows the same pattern as the list request, but posts to the detail URL and parses the
     * reply into CommunityNoticeDetailEntity.
     */
    public GSonRequest getCommunityNoticeDetail(Context context, CommunityNoticeDetailRequestEntity requestEntity, GSonRequest.Callback<CommunityNoticeDetailEntity> callback) {
        final String url = ApiUrls.NewsApi.newsDetailUrl;
        return new GSonRequest<CommunityNoticeDetailEntity>(Request.Method.POST, url, CommunityNoticeDetailEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> postParams = new RequestParamsWrapper<>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Fetches a notice's comments. The reply is parsed into ConvenienceDetailResponseEntity, so
     * the callback must accept that type.
     */
    public GSonRequest getCommunityNoticeComments(Context context, CommunityNoticeCommentListRequestEnity requestEnity, GSonRequest.Callback<ConvenienceDetailResponseEntity> callback) {
        final String url = ApiUrls.NewsApi.newsCommentUrl;
        return new GSonRequest<ConvenienceDetailResponseEntity>(Request.Method.POST, url, ConvenienceDetailResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> postParams = new RequestParamsWrapper<>(context, requestEnity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Posts a new comment and hands the parsed CommentResponseEntity to the callback.
     */
    public GSonRequest sendCommunityNoticeComment(Context context, CommunityNoticeSendCommentRequestEnity requestEnity, GSonRequest.Callback<CommentResponseEntity> callback){
        final String url=ApiUrls.NewsApi.newsSendCommentUrl;
        return new GSonRequest<CommentResponseEntity>(Request.Method.POST,url,CommentResponseEntity.class,callback){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String,String> postParams=new RequestParamsWrapper<>(context,requestEnity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params",postParams.toString());
                return postParams;
            }
        };
    }
}
