/*
 * Builds Volley POST requests for the repair endpoints: the list, the detail, sending a comment
 * and adding a report. Each method picks an ApiUrls address and fixes the response class that
 * GSonRequest parses into. It leaves building the form parameters to getParams. The returned
 * Request is not queued here: the caller must add it to a RequestQueue, and the result arrives
 * through the given callback.
 */
package com.dallarix.guanyinshan.property.repair2;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.RepairEntity;
import com.dallarix.guanyinshan.property.entities.RepairListEntity;
import com.dallarix.guanyinshan.property.entities.request.BaseListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.BaseSendCommentRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.DeleteRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.RepairAddRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * valueAfterEquals is inherited from UrlHelper, and every getParams below passes it the request's
 * own URL.
 */
public class RepairRequests extends UrlHelper {
    public Request getRepairList(final Context context, final BaseListRequestEntity entity, GSonRequest.Callback<RepairListEntity> callback) {
        final String url = ApiUrls.RepairApi.repairListUrl;

        return new GSonRequest<RepairListEntity>(Request.Method.POST, url, RepairListEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, entity).getRequestParams(valueAfterEquals(url));
                // Logs every parameter at debug level each time the body is built, including
                // anything the wrapper adds.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    public Request getRepairDetail(final Context context, final String rid, GSonRequest.Callback<RepairEntity> callback) {
        final String url = ApiUrls.RepairApi.repairDetailUrl;
        // The single "rid" entry is put in when the request is created, unlike the other methods,
        // which read their entity only at send time. HashMap accepts a null rid, and that null is
        // passed on to the wrapper.
        final Map<String, String> params = new HashMap<>();
        params.put("rid", rid);

        return new GSonRequest<RepairEntity>(Request.Method.POST, url, RepairEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> requestParams = new RequestParamsWrapper<>(context, params).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
    }

    public Request sendRepairComment(final Context context, final BaseSendCommentRequestEntity entity, GSonRequest.Callback<DeleteRequestEntity> callback) {
        final String url = ApiUrls.RepairApi.repairSendCommentUrl;

        return new GSonRequest<DeleteRequestEntity>(Request.Method.POST, url, DeleteRequestEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, entity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    public Request addRepair(final Context context, final RepairAddRequestEntity entity, GSonRequest.Callback<Object> callback) {
        final String url = ApiUrls.RepairApi.repairAddUrl;

        // With Object.class as the target, the callback receives a plain Object and must inspect
        // or cast it itself.
        return new GSonRequest<Object>(Request.Method.POST, url, Object.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, entity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }
}
