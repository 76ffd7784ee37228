/*
 * Builds unsent Volley POST requests that bind the user to a community, one from a certificate
 * entity and one from a code entity. Each builder captures the caller's context and entity in an
 * anonymous GSonRequest. That request's getParams override turns them into form parameters through
 * RequestParamsWrapper, keyed by valueAfterEquals of the endpoint URL. The caller owns the
 * returned request and must add it to a RequestQueue, since nothing is sent before that.
 */
package com.dallarix.guanyinshan.property.community;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.ResultEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityCerBoundRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityCodeBoundRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class CommunityBindApi extends UrlHelper {

	public CommunityBindApi() {
		super();
	}

	/**
	 * The certificate binding reply is parsed as a ResultEntity and handed to listener.
	 */
	public Request bindCommunityCer(final Context context,
			final CommunityCerBoundRequestEntity entity,
			final GSonRequest.Callback<ResultEntity> listener) {
		final String url = ApiUrls.MineApi.communityCerBoundUrl;
		GSonRequest<ResultEntity> request = new GSonRequest<ResultEntity>(Request.Method.POST, url, ResultEntity.class, listener){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the POST body, not when bindCommunityCer
				// runs, so the entity's fields are read as they stand at send time.
				RequestParamsWrapper<CommunityCerBoundRequestEntity> requestWrapper = 
						new RequestParamsWrapper<CommunityCerBoundRequestEntity>(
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
	 * Same shape as bindCommunityCer, but it posts to communityCodeBoundUrl and parses the reply
	 * as a UserInfoEntity rather than a ResultEntity.
	 */
	public Request bindCommunityCode(final Context context,
			final CommunityCodeBoundRequestEntity entity,
			final GSonRequest.Callback<UserInfoEntity> listener) {
		final String url = ApiUrls.MineApi.communityCodeBoundUrl;
		GSonRequest<UserInfoEntity> request = new GSonRequest<UserInfoEntity>(Request.Method.POST, url, UserInfoEntity.class, listener){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				RequestParamsWrapper<CommunityCodeBoundRequestEntity> requestWrapper = 
						new RequestParamsWrapper<CommunityCodeBoundRequestEntity>(
								context,
								entity);
				final Map<String, String> params = requestWrapper.getRequestParams(
						valueAfterEquals(url));
				// Each call of getParams writes the whole parameter map to the debug log.
				Log.d("Request Params", params.toString());
				return params;
			}
			
		};
		return request;
	}
}
