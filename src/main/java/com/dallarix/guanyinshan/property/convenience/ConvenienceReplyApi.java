/*
 * Builds a Volley POST that sends a reply on a convenience item. The captured context and
 * ConvenienceReplyRequestEntity become form parameters through RequestParamsWrapper when Volley
 * builds the body, and the server's answer is parsed into a ContentDetailResponseEntity.
 */
package com.dallarix.guanyinshan.property.convenience;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.ContentDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.ConvenienceReplyRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class ConvenienceReplyApi extends UrlHelper {

	public ConvenienceReplyApi() {
		super();
	}
	
	/**
	 * Shares ContentDetailResponseEntity as its reply type with ConvenienceSendApi, so both
	 * callbacks receive the same shape and either can refresh the same view.
	 */
	public Request replyConvenience(final Context context,
			final ConvenienceReplyRequestEntity entity,
			final GSonRequest.Callback<ContentDetailResponseEntity> listener) {
		// Posts to convenienceSendReplyUrl, the reply endpoint, as opposed to the comment endpoint
		// used by sendConvenience.
		final String url = ApiUrls.ConvenienceApi.convenienceSendReplyUrl;
		GSonRequest<ContentDetailResponseEntity> request = 
				new GSonRequest<ContentDetailResponseEntity>(
						Request.Method.POST, url, ContentDetailResponseEntity.class, listener) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				RequestParamsWrapper<ConvenienceReplyRequestEntity> requestWrapper = 
						new RequestParamsWrapper<ConvenienceReplyRequestEntity>(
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
}
