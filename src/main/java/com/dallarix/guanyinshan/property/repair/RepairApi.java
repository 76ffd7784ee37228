/*
 * Builds Volley POST requests for the repair screens: a paged list, one record's detail, posting a
 * comment, adding a record and the list of question types. Each request's getParams hands its
 * inputs and valueAfterEquals(url) to RequestParamsWrapper and logs the full parameter map.
 * Parsing into the result class and delivery to the caller's callback are left to GSonRequest.
 * Every method returns the request unsent, so the caller must add it to a queue.
 */
package com.dallarix.guanyinshan.property.repair;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.JusticeTypeListEntity;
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

public class RepairApi extends UrlHelper {
    public Request getRepairList(final Context context, BaseListRequestEntity requestEntity,
                               GSonRequest.Callback<RepairListEntity> callback) {
        String url = ApiUrls.LawOnlineApi.lawOnlineListUrl;
        Class<RepairListEntity> clas = RepairListEntity.class;
        // As a POST, the map from getParams becomes the form body. Volley calls
        // getParams only when the request is sent, so changes made to the entity before then are
        // still included.
        final GSonRequest<RepairListEntity> request = new GSonRequest<RepairListEntity>(Request.Method.POST, url,
                clas, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, requestEntity);
                Map params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        // Returned unsent; since getParams reads requestEntity late, the caller may still change
        // its fields until the request is queued.
        return request;
    }

    /**
     * 报修详细.
     * @param rid 报修ID
     */
    public Request getRepairDetail(final Context context, final String rid,
                              GSonRequest.Callback<RepairEntity> callback) {
        String url = ApiUrls.LawOnlineApi.lawOnlineDetailUrl;
        Class<RepairEntity> clas = RepairEntity.class;
        // The only caller value, rid, is put into the map under the key rid at call time.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("rid", rid);
        final GSonRequest<RepairEntity> request = new GSonRequest<RepairEntity>(Request.Method.POST, url,
                clas, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, params);
                // The wrapper gets the outer map; the local params declared here shadows it only
                // after this line.
                Map params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 评论, start
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 发表评论.
     */
    public Request sendComment(final Context context,
                           BaseSendCommentRequestEntity bSCRequestEntity,
                              GSonRequest.Callback<DeleteRequestEntity> callback) {
        String url = ApiUrls.LawOnlineApi.lawOnlineSendCommentUrl;
        // The server reply to a comment is parsed into DeleteRequestEntity and handed to the
        // callback as it is.
        Class<DeleteRequestEntity> clas = DeleteRequestEntity.class;
        final GSonRequest<DeleteRequestEntity> request = new GSonRequest<DeleteRequestEntity>(Request.Method.POST, url,
                clas, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, bSCRequestEntity);
                Map params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }

    // ///////////////////////////////////////////////////////////////////////
    // 评论, end
    // /////////////////////////////////////////////////////////////////////


    /**
     * 发布报修.
     */
    public Request addRepair(final Context context,
                           RepairAddRequestEntity requestEntity,
                           GSonRequest.Callback<Object> callback) {
        String url = ApiUrls.LawOnlineApi.lawOnlineAddUrl;
        // With Object.class the caller gets whatever GSON makes of the reply, with no typed
        // entity.
        Class<Object> clas = Object.class;
        final GSonRequest<Object> request = new GSonRequest<Object>(Request.Method.POST, url,
                clas, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, requestEntity);
                Map params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }

    /**
     * 获取问题类型列表.
     */
    public Request getJusticeTypes(final Context context,
                           GSonRequest.Callback<JusticeTypeListEntity> callback) {
        String url = ApiUrls.LawOnlineApi.lawOnlineTypeListUrl;
        Class<JusticeTypeListEntity> clas = JusticeTypeListEntity.class;
        final GSonRequest<JusticeTypeListEntity> request = new GSonRequest<JusticeTypeListEntity>(Request.Method.POST, url,
                clas, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No request entity is used: the wrapper is built from the context alone, so the
                // body holds only what the wrapper produces without caller input.
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context);
                Map params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }
}
