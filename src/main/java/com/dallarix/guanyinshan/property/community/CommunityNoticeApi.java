/*
 * Builds the Volley POST requests for community notices: the notice list, one notice's detail, its
 * comments, sending a comment, replying to a comment, and checking for a new notice. All six
 * builders follow one pattern. Each reads an endpoint from ApiUrls.NoticeApi and creates an
 * anonymous GSonRequest typed to the expected reply. It overrides getParams so that the captured
 * context and request entity are wrapped by RequestParamsWrapper and turned into a form map under
 * valueAfterEquals(url). The methods share no state and can be called in any order, and each
 * returns its request without queueing it.
 */
package com.dallarix.guanyinshan.property.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.CommentResponseEntity;
import com.dallarix.guanyinshan.property.entities.CommunityNoticeDetailEntity;
import com.dallarix.guanyinshan.property.entities.CommunityNoticeEntity;
import com.dallarix.guanyinshan.property.entities.ConvenienceDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.IsNewNoticEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeCommentListRequestEnity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeDetailRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeReplyCommentRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeSendCommentRequestEnity;
import com.dallarix.guanyinshan.property.entities.request.IsNewNoticRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class CommunityNoticeApi extends UrlHelper {
	
	public CommunityNoticeApi() {
		super();
	}
	
	/**
	 * The reply is parsed into the nested CommunityNoticeEntity.CommunityNoticeListEntity type, so
	 * listener receives the list wrapper rather than the outer entity.
	 */
	public Request getCommunityNoticeList(final Context context,
			final CommunityNoticeListRequestEntity entity,
			final GSonRequest.Callback<CommunityNoticeEntity.CommunityNoticeListEntity> listener) {
		final String url = ApiUrls.NoticeApi.noticeListUrl;
		GSonRequest<CommunityNoticeEntity.CommunityNoticeListEntity> request = 
				new GSonRequest<CommunityNoticeEntity.CommunityNoticeListEntity>(
						Request.Method.POST, url, CommunityNoticeEntity.CommunityNoticeListEntity.class, listener){

					// Volley invokes this override lazily while building the POST body, so context
					// and entity stay referenced by the request until it has been sent.
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						RequestParamsWrapper<CommunityNoticeListRequestEntity> requestWrapper = 
								new RequestParamsWrapper<CommunityNoticeListRequestEntity>(
										context,
										entity);
						// The parameter key comes from valueAfterEquals applied to the same url
						// the request posts to, so changing the endpoint in ApiUrls changes both
						// together.
						final Map<String, String> params = requestWrapper.getRequestParams(
								valueAfterEquals(url));
						Log.d("Request Params", params.toString());
						return params;
					}
					
				};
		return request;
	}
	
	/**
	 * Same pattern as getCommunityNoticeList, posting to noticeDetailUrl and parsing the reply as
	 * a CommunityNoticeDetailEntity.
	 */
	public Request getCommunityNoticeDetail(final Context context,
			final CommunityNoticeDetailRequestEntity entity,
			final GSonRequest.Callback<CommunityNoticeDetailEntity> listener) {
		final String url = ApiUrls.NoticeApi.noticeDetailUrl;
		GSonRequest<CommunityNoticeDetailEntity> request = 
				new GSonRequest<CommunityNoticeDetailEntity>(
						Request.Method.POST, url, CommunityNoticeDetailEntity.class, listener){

					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						RequestParamsWrapper<CommunityNoticeDetailRequestEntity> requestWrapper = 
								new RequestParamsWrapper<CommunityNoticeDetailRequestEntity>(
										context,
										entity);
						final Map<String, String> params = requestWrapper.getRequestParams(
								valueAfterEquals(url));
						Log.d("Request Params", params.toString());
						return params;
					}
					
				};
		return request;
	}
	
	/**
	 * Notice comments are parsed into ConvenienceDetailResponseEntity, the same reply type that
	 * ConvenienceDetailApi uses, so a change to that entity affects both screens.
	 */
	public Request getCommunityNoticeComments(final Context context, 
			final CommunityNoticeCommentListRequestEnity entity,
			final GSonRequest.Callback<ConvenienceDetailResponseEntity> listener) {
		final String url = ApiUrls.NoticeApi.noticeCommentUrl;
		GSonRequest<ConvenienceDetailResponseEntity> request = 
				new GSonRequest<ConvenienceDetailResponseEntity>(
						Request.Method.POST, url, ConvenienceDetailResponseEntity.class, listener){

					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						RequestParamsWrapper<CommunityNoticeCommentListRequestEnity> requestWrapper = 
								new RequestParamsWrapper<CommunityNoticeCommentListRequestEnity>(
										context,
										entity);
						final Map<String, String> params = requestWrapper.getRequestParams(
								valueAfterEquals(url));
						Log.d("Request Params", params.toString());
						return params;
					}
					
				};
		return request;
	}
	
	/**
	 * Posting a new comment returns a CommentResponseEntity. Replies to an existing comment go
	 * through replyCommunityNoticeComment instead.
	 */
	public Request sendCommunityNoticeComment(final Context context, 
			final CommunityNoticeSendCommentRequestEnity entity,
			final GSonRequest.Callback<CommentResponseEntity> listener) {
		final String url = ApiUrls.NoticeApi.noticeSendCommentUrl;
		GSonRequest<CommentResponseEntity> request = new GSonRequest<CommentResponseEntity>(
				Request.Method.POST, url, CommentResponseEntity.class, listener){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				RequestParamsWrapper<CommunityNoticeSendCommentRequestEnity> requestWrapper = 
						new RequestParamsWrapper<CommunityNoticeSendCommentRequestEnity>(
								context,
								entity);
				final Map<String, String> params = requestWrapper.getRequestParams(
						valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
			
		};
		return request;
	}
	
	/**
	 * Unlike the other notice builders, the reply body is requested as a String, so listener
	 * receives the response as a String rather than a mapped entity.
	 */
	public Request replyCommunityNoticeComment(final Context context, 
			final CommunityNoticeReplyCommentRequestEntity entity,
			final GSonRequest.Callback<String> listener) {
		final String url = ApiUrls.NoticeApi.noticeSendReplyUrl;
		GSonRequest<String> request = new GSonRequest<String>(
				Request.Method.POST, url, String.class, listener){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				RequestParamsWrapper<CommunityNoticeReplyCommentRequestEntity> requestWrapper = 
						new RequestParamsWrapper<CommunityNoticeReplyCommentRequestEntity>(
								context,
								entity);
				final Map<String, String> params = requestWrapper.getRequestParams(
						valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
			
		};
		return request;
	}
	
	/**
	 * Posts to isNewNoticeUrl and hands the parsed IsNewNoticEntity to listener. The request
	 * carries only what IsNewNoticRequestEntity and the context supply.
	 */
	public Request checkNewNotice(final Context context,
			final IsNewNoticRequestEntity entity,
			final GSonRequest.Callback<IsNewNoticEntity> listener) {
		final String url = ApiUrls.NoticeApi.isNewNoticeUrl;
		GSonRequest<IsNewNoticEntity> request = 
				new GSonRequest<IsNewNoticEntity>(Request.Method.POST, url, IsNewNoticEntity.class, listener){
					
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						RequestParamsWrapper<IsNewNoticRequestEntity> requestWrapper = 
								new RequestParamsWrapper<IsNewNoticRequestEntity>(
										context,
										entity);
						final Map<String, String> params = requestWrapper.getRequestParams(
								valueAfterEquals(url));
						// The full parameter map is logged at debug level each time Volley asks
						// for it.
						Log.d("Request Params", params.toString());
						return params;
					}
					
				};
		return request;
	}
}
