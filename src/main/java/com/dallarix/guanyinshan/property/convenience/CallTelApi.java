/*
 * Builds a Volley POST to the convenience phone endpoint from a CallTelRequestEntity. Form
 * parameters come from RequestParamsWrapper over the captured context and entity, keyed by
 * valueAfterEquals(url), when Volley builds the body.
 */
package com.dallarix.guanyinshan.property.convenience;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.request.CallTelRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class CallTelApi extends UrlHelper {

	public CallTelApi() {
		super();
	}
	
	public Request callTel(final Context context,
			final CallTelRequestEntity entity,
			final GSonRequest.Callback<Object> listener) {
		final String url = ApiUrls.ConvenienceApi.conveniencePhoneUrl;
		// null is passed where the other builders name a response class, and the callback is typed
		// to Object.
		GSonRequest<Object> request = new GSonRequest<Object>(Request.Method.POST, url, null, listener){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				RequestParamsWrapper<CallTelRequestEntity> requestWrapper = 
						new RequestParamsWrapper<CallTelRequestEntity>(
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
