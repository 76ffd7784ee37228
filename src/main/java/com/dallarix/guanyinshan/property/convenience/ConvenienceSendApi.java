/*
 * Builds a Volley POST that submits a new convenience comment from a ConvenienceSendRequestEntity.
 * The reply is parsed into a ContentDetailResponseEntity. Parameters come from
 * RequestParamsWrapper over the captured context and entity once Volley builds the body.
 */
package com.dallarix.guanyinshan.property.convenience;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.ContentDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.ConvenienceSendRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class ConvenienceSendApi extends UrlHelper {
	
	public ConvenienceSendApi() {
		super();
	}
	
	public Request sendConvenience(final Context context, 
			final ConvenienceSendRequestEntity entity, 
			final GSonRequest.Callback<ContentDetailResponseEntity> listener) {
		// Posts to convenienceSendCommentUrl. Sending a reply to an existing comment goes through
		// ConvenienceReplyApi and convenienceSendReplyUrl instead.
		final String url = ApiUrls.ConvenienceApi.convenienceSendCommentUrl;
		GSonRequest<ContentDetailResponseEntity> request = 
				new GSonRequest<ContentDetailResponseEntity>(Request.Method.POST, url, ContentDetailResponseEntity.class, listener) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				RequestParamsWrapper<ConvenienceSendRequestEntity> requestWrapper = 
						new RequestParamsWrapper<ConvenienceSendRequestEntity>(
								context,
								entity);
				final Map<String, String> params = requestWrapper.getRequestParams(
						valueAfterEquals(url));
				// The whole parameter map, including whatever the entity contributes, is written
				// to the debug log.
				Log.d("Request Params", params.toString());
				return params;
			}
		};
		return request;
	}
}
