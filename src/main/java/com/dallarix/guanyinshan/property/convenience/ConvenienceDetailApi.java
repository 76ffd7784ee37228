/*
 * Builds a Volley POST that loads convenience detail data. Its getParams override wraps the
 * captured context and request entity with RequestParamsWrapper when Volley builds the body, and
 * the reply is parsed into a ConvenienceDetailResponseEntity for the listener.
 */
package com.dallarix.guanyinshan.property.convenience;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.ConvenienceDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.ConvenienceDetailRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

/**
 * No constructor is declared, so the implicit one calls UrlHelper's no-argument constructor, as
 * the sibling classes do explicitly.
 */
public class ConvenienceDetailApi extends UrlHelper {

	public Request getConvenienceDetail(final Context context, 
			final ConvenienceDetailRequestEntity entity, 
			final GSonRequest.Callback<ConvenienceDetailResponseEntity> listener) {
		// The endpoint is convenienceCommentUrl, not convenienceDetailUrl;
		// ConvenienceMessageDetailApi posts to the latter.
		final String url = ApiUrls.ConvenienceApi.convenienceCommentUrl;
		GSonRequest<ConvenienceDetailResponseEntity> request = 
				new GSonRequest<ConvenienceDetailResponseEntity>(
						Request.Method.POST, url, ConvenienceDetailResponseEntity.class, listener) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				RequestParamsWrapper<ConvenienceDetailRequestEntity> requestWrapper = 
						new RequestParamsWrapper<ConvenienceDetailRequestEntity>(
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
