/*
 * Builds Volley POST requests for four message calls: a message list, the unread count, clearing
 * unread counts and a user search. Each method returns an anonymous GSonRequest whose getParams
 * turns the request entity, or only the context, into form fields through RequestParamsWrapper
 * with valueAfterEquals(url). Two methods take a Volley Listener and ErrorListener pair and the
 * other two take a GSonRequest.Callback, so callers must match the style of the method they call.
 * Requests are returned without being queued.
 */
package com.dallarix.guanyinshan.property.message;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.FriendSearchResponse;
import com.dallarix.guanyinshan.property.entities.MessageDetailsEntity;
import com.dallarix.guanyinshan.property.entities.UnReadMessageResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.ClearUnreadMessageRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.MessageListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.SearchUserListEntity;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class MessageRequestFactory extends UrlHelper{
    /**
     * Uses the listener-pair constructor: on success MessageDetailsEntity goes to Listener, and on
     * failure the error goes to errorListener.
     */
    public Request getMessageDetails(Context context, MessageListRequestEntity requestEntity, Response.Listener<MessageDetailsEntity> Listener, Response.ErrorListener errorListener) {
        final String url = ApiUrls.MessageApi.messageTypeListUrl;
        return new GSonRequest<MessageDetailsEntity>(Request.Method.POST, url, MessageDetailsEntity.class, Listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map is built again on every getParams call and is not logged here.
                return new RequestParamsWrapper<>(context, requestEntity).getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * Takes no request entity, so the posted fields come only from the context through
     * RequestParamsWrapper.
     */
    public Request getUnreadMessages(Context context, GSonRequest.Callback<UnReadMessageResponseEntity> callback) {
        final String url = ApiUrls.MessageApi.messageTypeNumUrl;
        return new GSonRequest<UnReadMessageResponseEntity>(Request.Method.POST, url, UnReadMessageResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * The callback is typed with BaseResponseWrapper.EmptyEntity, and the
     * ClearUnreadMessageRequestEntity fields are read only when the body is built.
     */
    public Request clearUnreadMessages(Context context, ClearUnreadMessageRequestEntity requestEntity, GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        final String url=ApiUrls.MessageApi.messageCleanNumUrl;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,url,BaseResponseWrapper.EmptyEntity.class,callback){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context,requestEntity).getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * Searches users with the listener-pair constructor. The SearchUserListEntity fields are read
     * when Volley builds the body, not when this method returns.
     */
    public Request searchUsers(Context context, SearchUserListEntity requestEntity, Response.Listener<FriendSearchResponse> listener, Response.ErrorListener errorListener) {
        final String url=ApiUrls.MessageApi.searchUserListUrl;
        return new GSonRequest<FriendSearchResponse>(Request.Method.POST,url,FriendSearchResponse.class,listener,errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context,requestEntity).getRequestParams(valueAfterEquals(url));
            }
        };
    }
}
