/*
 * Builds a Volley POST to the SMS validator endpoint from a SmsValidatorRequestEntity. The
 * captured context and entity are turned into form parameters by RequestParamsWrapper, keyed by
 * valueAfterEquals(url), when Volley builds the body.
 */
package com.dallarix.guanyinshan.property.sms;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.request.SmsValidatorRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class SmsValidatorApi extends UrlHelper {
	
	public SmsValidatorApi() {
		super();
	}
	
	/**
	 * Unlike the other builders, this returns the concrete GSonRequest<Object> type, and listener
	 * is not final because only the constructor uses it.
	 */
	public GSonRequest<Object> requestSmsValidator(final Context context,
			final SmsValidatorRequestEntity entity,
			GSonRequest.Callback<Object> listener) {
		final String url = ApiUrls.UserApi.smsValidatorUrl;
		// null stands where other builders pass a response entity class, matching the Object-typed
		// callback.
		GSonRequest<Object> request = new GSonRequest<Object>(Request.Method.POST, url, null, listener) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				RequestParamsWrapper<SmsValidatorRequestEntity> requestWrapper = 
						new RequestParamsWrapper<SmsValidatorRequestEntity>(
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
