/*
 * Builds Volley POST requests for the shop endpoints: the product list, detail, order history,
 * order submission, reading comments and sending a comment. Every method follows one pattern. It
 * takes an ApiUrls address and subclasses GSonRequest with the response class to parse into. It
 * then overrides getParams, so that when Volley sends the request, RequestParamsWrapper turns the
 * entity plus valueAfterEquals(url) into form fields. The Request is only built here: the caller
 * queues it, and success or failure comes back through the callback.
 */
package com.dallarix.guanyinshan.property.shop;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.OrderEntity;
import com.dallarix.guanyinshan.property.entities.ShopCommentEntity;
import com.dallarix.guanyinshan.property.entities.ShopDetailEntity;
import com.dallarix.guanyinshan.property.entities.ShopHistoryEntity;
import com.dallarix.guanyinshan.property.entities.ShopListEntity;
import com.dallarix.guanyinshan.property.entities.request.BaseListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.BaseSendCommentRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.DeleteRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.RefreshRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ShopCommentRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ShopSubimitRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.HashMap;
import java.util.Map;

public class ShopRequests extends UrlHelper {
    /**
     * The list takes a RefreshRequestEntity, while getShopHistory takes a BaseListRequestEntity.
     * Each is handed to the wrapper as it is, so whatever fields it holds decide what is sent.
     */
    public Request getShopList(final Context context, final RefreshRequestEntity entity, GSonRequest.Callback<ShopListEntity> callback) {
        final String url = ApiUrls.ShopApi.shopListUrl;

        return new GSonRequest<ShopListEntity>(Request.Method.POST, url, ShopListEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, entity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    public Request getShopDetail(final Context context, final String rid, GSonRequest.Callback<ShopDetailEntity> callback) {
        final String url = ApiUrls.ShopApi.shopDetailUrl;
        // Unlike the entity-based methods, this one fills its one-entry map, keyed "rid", when the
        // method is called. A later change to the caller's variable therefore has no effect, and a
        // null rid is stored as a null value.
        final Map<String, String> params = new HashMap<>();
        params.put("rid", rid);

        return new GSonRequest<ShopDetailEntity>(Request.Method.POST, url, ShopDetailEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> requestParams = new RequestParamsWrapper<>(context, params).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
    }

    public Request getShopHistory(final Context context, final BaseListRequestEntity entity, GSonRequest.Callback<ShopHistoryEntity> callback) {
        final String url = ApiUrls.ShopApi.shopHistoryListUrl;

        return new GSonRequest<ShopHistoryEntity>(Request.Method.POST, url, ShopHistoryEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, entity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    /**
     * Each call makes a new Request, and nothing here de-duplicates them. Queuing two of them
     * posts the order twice.
     */
    public Request submitShopOrder(final Context context, final ShopSubimitRequestEntity entity, GSonRequest.Callback<OrderEntity> callback) {
        final String url = ApiUrls.ShopApi.shopOrderSubmitUrl;

        return new GSonRequest<OrderEntity>(Request.Method.POST, url, OrderEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, entity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    public Request getShopComments(final Context context, final ShopCommentRequestEntity entity, GSonRequest.Callback<ShopCommentEntity> callback) {
        final String url = ApiUrls.ShopApi.shopCommentUrl;

        return new GSonRequest<ShopCommentEntity>(Request.Method.POST, url, ShopCommentEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, entity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    /**
     * Uses DeleteRequestEntity as the reply type, as sendRepairComment does, so both comment
     * endpoints are parsed into the same shape.
     */
    public Request sendShopComment(final Context context, final BaseSendCommentRequestEntity entity, GSonRequest.Callback<DeleteRequestEntity> callback) {
        final String url = ApiUrls.ShopApi.shopSendCommentUrl;

        return new GSonRequest<DeleteRequestEntity>(Request.Method.POST, url, DeleteRequestEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, entity).getRequestParams(valueAfterEquals(url));
                // Debug-logs all form fields each time the body is built, including whatever the
                // comment entity contributes.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }
}
