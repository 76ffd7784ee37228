/*
 * Builds a Volley POST that fetches a single convenience message's detail, parsed into a
 * ConvenienceMessageDetailResponseEntity. The captured context and
 * ConvenienceDetailMsgRequestEntity become form parameters through RequestParamsWrapper when
 * Volley builds the body.
 */
package com.dallarix.guanyinshan.property.convenience;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.ConvenienceMessageDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.ConvenienceDetailMsgRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class ConvenienceMessageDetailApi extends UrlHelper {

	public Request getConvenienceMessageDetail(final Context context, 
			final ConvenienceDetailMsgRequestEntity entity, 
			final GSonRequest.Callback<ConvenienceMessageDetailResponseEntity> listener) {
		// The endpoint is convenienceDetailUrl, while ConvenienceDetailApi uses
		// convenienceCommentUrl, so the two classes reach different server paths despite the
		// similar names.
		final String url = ApiUrls.ConvenienceApi.convenienceDetailUrl;
		GSonRequest<ConvenienceMessageDetailResponseEntity> request = 
				new GSonRequest<ConvenienceMessageDetailResponseEntity>(
						Request.Method.POST, url, ConvenienceMessageDetailResponseEntity.class, listener) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				RequestParamsWrapper<ConvenienceDetailMsgRequestEntity> requestWrapper = 
						new RequestParamsWrapper<ConvenienceDetailMsgRequestEntity>(
								context,
								entity);
				final Map<String, String> params = requestWrapper.getRequestParams(
						valueAfterEquals(url));
				// Logs every parameter at debug level each time getParams runs.
				Log.d("Request Params", params.toString());
				return params;
			}
		};
		return request;
	}
}
