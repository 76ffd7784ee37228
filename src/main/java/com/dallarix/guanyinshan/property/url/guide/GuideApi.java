/*
 * Builds Volley POST requests for three guide endpoints: the notice list, a notice's detail and
 * the butler type list. Each method takes a URL from ApiUrls.GuideApi and wraps it in a
 * GSonRequest of the expected response class. It returns the request without sending it.
 * Parameters are built only inside getParams, from RequestParamsWrapper given the context, the
 * optional request entity and the inherited valueAfterEquals of the URL. They are then logged at
 * debug level.
 */
package com.dallarix.guanyinshan.property.url.guide;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.ButlerTypeListEntity;
import com.dallarix.guanyinshan.property.entities.GuideDetailResponse;
import com.dallarix.guanyinshan.property.entities.GuideNoticeEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeDetailRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class GuideApi extends UrlHelper{

    /**
     * The entity is held by reference and reaches RequestParamsWrapper only inside getParams, not
     * while this method runs. The decoded GuideNoticeListEntity goes to the callback.
     */
    public Request getGuideNoticeList(final Context context, final CommunityNoticeListRequestEntity request,
                                GSonRequest.Callback<GuideNoticeEntity.GuideNoticeListEntity> callback) {
        String url = ApiUrls.GuideApi.guideListUrl;

        GSonRequest<GuideNoticeEntity.GuideNoticeListEntity> request1 = new GSonRequest<GuideNoticeEntity.GuideNoticeListEntity>(Request.Method.POST, url, GuideNoticeEntity.GuideNoticeListEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<CommunityNoticeListRequestEntity>(context,request)
                        .getRequestParams(valueAfterEquals(url));

                // Logs the full parameter map under the tag "Request Params" each time Volley
                // calls getParams.
                Log.d("Request Params",paramsMap.toString());
                return paramsMap;
            }
        };
        return request1;
    }

    /**
     * Same shape as the list call, but it targets guideInfoUrl and decodes a single notice's
     * detail into GuideDetailResponse.
     */
    public Request getGuideDetail(final Context context, final CommunityNoticeDetailRequestEntity request, GSonRequest.Callback<GuideDetailResponse> callback) {
        String url = ApiUrls.GuideApi.guideInfoUrl;

        GSonRequest<GuideDetailResponse> request1 = new GSonRequest<GuideDetailResponse>(Request.Method.POST, url, GuideDetailResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<CommunityNoticeDetailRequestEntity>(context,request)
                        .getRequestParams(valueAfterEquals(url));

                Log.d("Request Params",paramsMap.toString());
                return paramsMap;
            }
        };
        return request1;
    }

    /**
     * Takes no request entity. The one-argument wrapper constructor builds the body from the
     * context and the URL value alone.
     */
    public Request getButlerTypes(final Context context, GSonRequest.Callback<ButlerTypeListEntity> callback) {
        String url = ApiUrls.GuideApi.guideTypeUrl;

        GSonRequest<ButlerTypeListEntity> request = new GSonRequest<ButlerTypeListEntity>(Request.Method.POST, url, ButlerTypeListEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The diamond lets the compiler infer the wrapper's type argument. With no entity
                // passed, only what the wrapper adds itself goes into the body.
                Map<String, String> paramsMap = new RequestParamsWrapper<>(context)
                        .getRequestParams(valueAfterEquals(url));

                Log.d("Request Params", paramsMap.toString());
                return paramsMap;
            }
        };
        return request;
    }

}
