/*
 * Builds a Volley POST that fetches the convenience filter types, parsed into a
 * ConvenienceFilterTypeResponseEntity. It takes no request entity: the form parameters come only
 * from the context and the endpoint URL, gathered when Volley builds the body.
 */
package com.dallarix.guanyinshan.property.convenience;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.ConvenienceFilterTypeResponseEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class ConvenienceFilterTypeApi extends UrlHelper {

	public ConvenienceFilterTypeApi() {
		super();
	}
	
	public Request getConvenienceFilterTypes(final Context context, 
			final GSonRequest.Callback<ConvenienceFilterTypeResponseEntity> listener) {
		final String url = ApiUrls.ConvenienceApi.convenienceTypeUrl;
		GSonRequest<ConvenienceFilterTypeResponseEntity> request = 
				new GSonRequest<ConvenienceFilterTypeResponseEntity>(Request.Method.POST, url, ConvenienceFilterTypeResponseEntity.class, listener) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The wrapper is built from the context alone, with Object as a placeholder type
				// parameter, because this call has no caller-supplied fields.
				RequestParamsWrapper<Object> requestWrapper = 
						new RequestParamsWrapper<Object>(
								context);
				final Map<String, String> params = requestWrapper.getRequestParams(
						valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};
		return request;
	}
}
