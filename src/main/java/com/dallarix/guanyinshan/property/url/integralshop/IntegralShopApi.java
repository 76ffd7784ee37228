/*
 * Builds Volley POST requests for the integral shop: listing items, one item's detail, the history
 * list, exchanging an item, reading and posting comments, confirming goods and listing item types.
 * Every method takes one URL from ApiUrls.IntegralShopApi and wraps it in a GSonRequest of the
 * expected response class. It returns the request unsent for the caller to queue. When Volley asks
 * for the form body, getParams runs RequestParamsWrapper over the context, the method's entity or
 * map, and the inherited valueAfterEquals of the URL. It logs the resulting map at debug level
 * under "Request Params" before returning it.
 */
package com.dallarix.guanyinshan.property.url.integralshop;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.IntegralShopCommentListEntity;
import com.dallarix.guanyinshan.property.entities.IntegralShopEntity;
import com.dallarix.guanyinshan.property.entities.IntegralShopListEntity;
import com.dallarix.guanyinshan.property.entities.IntegralShopTypeEntity;
import com.dallarix.guanyinshan.property.entities.OrderEntity;
import com.dallarix.guanyinshan.property.entities.request.BaseListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.BaseSendCommentRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ConfirmGetGoodsRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.DeleteRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ISCommentListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.IntegralShopExChangeRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.IntegralShopListRequestEntity;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.HashMap;
import java.util.Map;

public class IntegralShopApi extends UrlHelper {

    /**
     * requestEntity is not final but is captured by the anonymous request. It must never be
     * reassigned in this method, or compilation fails.
     */
    public Request getIntegralShops(final Context context, IntegralShopListRequestEntity requestEntity, GSonRequest.Callback<IntegralShopListEntity> callback) {
        String url = ApiUrls.IntegralShopApi.integralShopListUrl;
        GSonRequest<IntegralShopListEntity> request1 = new GSonRequest<IntegralShopListEntity>(Request.Method.POST,url, IntegralShopListEntity.class,callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<IntegralShopListRequestEntity>(context, requestEntity)
                        .getRequestParams(valueAfterEquals(url));

                // Runs on every getParams call, so each time Volley builds the body the whole
                // parameter map is written to the debug log.
                Log.d("Request Params",paramsMap.toString());
                return paramsMap;
            }
        };
        return request1;
    }

    /**
     * Builds no entity class. Instead it makes a one-entry map whose key "rid" holds the given id,
     * and the wrapper receives that map in place of a request object.
     */
    public Request getIntegralShopDetail(final Context context, final String id, GSonRequest.Callback<IntegralShopEntity> callback){
        String url = ApiUrls.IntegralShopApi.integralShopDetailUrl;
        // The map is filled once, when this method runs, so the id is fixed before sending. Every
        // later getParams call reuses this same map instance.
        final Map<String,String> params = new HashMap<>();
        params.put("rid",id);
        GSonRequest<IntegralShopEntity> request1 = new GSonRequest<IntegralShopEntity>(Request.Method.POST,url,IntegralShopEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> paramsMap = new RequestParamsWrapper<>(context,params).getRequestParams(valueAfterEquals(url));

                Log.d("Request Params",paramsMap.toString());
                return paramsMap;
            }
        };
        return request1;
    }

    /**
     * Decodes into IntegralShopListEntity like getIntegralShops, so both listings share one
     * response type. This call, however, uses the history URL and a generic BaseListRequestEntity.
     */
    public Request getIntegralShopList(final Context context, BaseListRequestEntity requestEntity, GSonRequest.Callback<IntegralShopListEntity> callback) {
        String url = ApiUrls.IntegralShopApi.integralShopHistoryListUrl;
        GSonRequest<IntegralShopListEntity> request1 = new GSonRequest<IntegralShopListEntity>(Request.Method.POST,url, IntegralShopListEntity.class,callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<BaseListRequestEntity>(context, requestEntity)
                        .getRequestParams(valueAfterEquals(url));

                Log.d("Request Params",paramsMap.toString());
                return paramsMap;
            }
        };
        return request1;
    }

    /**
     * The exchange reply is decoded into OrderEntity. The generic argument, the class literal and
     * the callback type must all name that same class.
     */
    public Request exchangeIntegralShop(final Context context, IntegralShopExChangeRequestEntity requestEntity, GSonRequest.Callback<OrderEntity> callback) {
        String url = ApiUrls.IntegralShopApi.integralShopExchangeUrl;
        GSonRequest<OrderEntity> request1 = new GSonRequest<OrderEntity>(Request.Method.POST,url, OrderEntity.class,callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<IntegralShopExChangeRequestEntity>(context, requestEntity)
                        .getRequestParams(valueAfterEquals(url));

                Log.d("Request Params",paramsMap.toString());
                return paramsMap;
            }
        };
        return request1;
    }

    /**
     * ISCommentListRequestEntity drives which comments are requested. The reply is decoded into
     * IntegralShopCommentListEntity.
     */
    public Request getIntegralShopComments(final Context context, ISCommentListRequestEntity requestEntity, GSonRequest.Callback<IntegralShopCommentListEntity> callback) {
        String url = ApiUrls.IntegralShopApi.integralShopCommentUrl;
        GSonRequest<IntegralShopCommentListEntity> request1 = new GSonRequest<IntegralShopCommentListEntity>(Request.Method.POST,url, IntegralShopCommentListEntity.class,callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<ISCommentListRequestEntity>(context, requestEntity)
                        .getRequestParams(valueAfterEquals(url));

                Log.d("Request Params",paramsMap.toString());
                return paramsMap;
            }
        };
        return request1;
    }

    /**
     * The reply to a posted comment is decoded into DeleteRequestEntity. A change here means
     * updating both generic arguments, the class literal and the caller's callback type together.
     */
    public Request sendIntegralShopComment(final Context context, BaseSendCommentRequestEntity requestEntity, GSonRequest.Callback<DeleteRequestEntity> callback) {
        String url = ApiUrls.IntegralShopApi.integralShopSendCommentUrl;
        GSonRequest<DeleteRequestEntity> request1 = new GSonRequest<DeleteRequestEntity>(Request.Method.POST,url, DeleteRequestEntity.class,callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<BaseSendCommentRequestEntity>(context, requestEntity)
                        .getRequestParams(valueAfterEquals(url));

                Log.d("Request Params",paramsMap.toString());
                return paramsMap;
            }
        };
        return request1;
    }

    /**
     * The reply is decoded into BaseResponseWrapper.EmptyEntity, so the callback gets that nested
     * type rather than a data-bearing entity.
     */
    public Request confirmGetGoods(final Context context, ConfirmGetGoodsRequestEntity requestEntity, GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        String url = ApiUrls.IntegralShopApi.integralShopSendSureUrl;
        GSonRequest<BaseResponseWrapper.EmptyEntity> request1 = new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,url, BaseResponseWrapper.EmptyEntity.class,callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<ConfirmGetGoodsRequestEntity>(context, requestEntity)
                        .getRequestParams(valueAfterEquals(url));

                Log.d("Request Params",paramsMap.toString());
                return paramsMap;
            }
        };
        return request1;
    }

    /**
     * Needs no caller input. The body holds only what RequestParamsWrapper builds from the context
     * and the URL value, and the result decodes into IntegralShopTypeEntity.
     */
    public Request getIntegralShopTypes(final Context context, GSonRequest.Callback<IntegralShopTypeEntity> callback){
        String url = ApiUrls.IntegralShopApi.integralShopTypeUrl;
        GSonRequest<IntegralShopTypeEntity> request1 = new GSonRequest<IntegralShopTypeEntity>(Request.Method.POST,url, IntegralShopTypeEntity.class,callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));

                Log.d("Request Params",paramsMap.toString());
                return paramsMap;
            }
        };
        return request1;
    }
}
