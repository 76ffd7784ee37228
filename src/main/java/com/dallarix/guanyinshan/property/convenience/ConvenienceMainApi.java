/*
 * Builds a Volley POST for the main convenience listing from a ConvenienceMainRequestEntity,
 * parsing the reply into a ConvenienceResponseEntity. The returned request must be queued by the
 * caller before it is sent.
 */
package com.dallarix.guanyinshan.property.convenience;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.ConvenienceResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.ConvenienceMainRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class ConvenienceMainApi extends UrlHelper {
	public ConvenienceMainApi() {
		super();
	}
	
	/**
	 * Posts to convenienceListUrl. The entity is captured by the anonymous request and read only
	 * when Volley asks for parameters, so its state at send time is what goes out.
	 */
	public Request getConvenienceMain(final Context context, 
			final ConvenienceMainRequestEntity entity,
			final GSonRequest.Callback<ConvenienceResponseEntity> listener) {
		final String url = ApiUrls.ConvenienceApi.convenienceListUrl;
		GSonRequest<ConvenienceResponseEntity> request = 
				new GSonRequest<ConvenienceResponseEntity>(Request.Method.POST, url, ConvenienceResponseEntity.class, listener) {
					
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						RequestParamsWrapper<ConvenienceMainRequestEntity> requestWrapper = 
								new RequestParamsWrapper<ConvenienceMainRequestEntity>(
										context,
										entity);
						// The map returned here is the POST form body, and it is keyed through
						// valueAfterEquals of the same url the request targets.
						final Map<String, String> params = 
								requestWrapper.getRequestParams(
										valueAfterEquals(url));
						Log.d("Request Params", params.toString());
						return params;
					}
				};
		return request;
	}
}
