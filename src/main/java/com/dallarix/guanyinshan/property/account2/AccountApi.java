/*
 * Builds Volley POST requests for eleven endpoints, each parsed by GSonRequest into the entity
 * class named in its signature. Every method reads one url constant from ApiUrls and wraps it in
 * an anonymous GSonRequest subclass. That subclass's getParams asks a RequestParamsWrapper for the
 * form map, passing valueAfterEquals(url) as the argument. The wrapper is either handed in
 * ready-made by the caller or built from the Context, with an optional request entity. Results
 * reach either a Response.Listener and Response.ErrorListener pair or a single
 * GSonRequest.Callback. None of these methods adds the request to a queue.
 */
package com.dallarix.guanyinshan.property.account2;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dallarix.guanyinshan.property.url.UrlHelper;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.GetBalanceEntity;
import com.dallarix.guanyinshan.property.entities.GetIntegralEntity;
import com.dallarix.guanyinshan.property.entities.IntegralDetailsEntity;
import com.dallarix.guanyinshan.property.entities.MaintenanceFeeHistoryResponseEntity;
import com.dallarix.guanyinshan.property.entities.MyFamilyEntity;
import com.dallarix.guanyinshan.property.entities.MyLuckyDrawEntity;
import com.dallarix.guanyinshan.property.entities.VersionEntity;
import com.dallarix.guanyinshan.property.entities.request.BalanceRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CheckVersionRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.EditUserInfoRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.EditUserPhoneRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.MaintenanceFeeHistoryRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.PushRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.RefreshRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.UndoRequestEntity;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;

import java.util.Map;

/**
 * Has no fields of its own, so one instance can build any number of requests. The inherited
 * valueAfterEquals is the only UrlHelper member these methods call.
 */
public class AccountApi extends UrlHelper {
    /**
     * Takes a wrapper the caller has already filled with a RefreshRequestEntity. The wrapper is
     * only read when getParams runs, so changing it after this method returns but before the
     * request is sent changes what is posted.
     */
    public Request getIntegralDetails(final RequestParamsWrapper<RefreshRequestEntity> wrapper, Response.Listener<IntegralDetailsEntity> listener, Response.ErrorListener errorListener) {
        // url must stay effectively final, because the anonymous subclass reads it inside
        // getParams. Assigning it a second time would stop the class from compiling.
        String url = ApiUrls.MineApi.mineIntegralListUrl;
        return new GSonRequest<IntegralDetailsEntity>(Request.Method.POST, url, IntegralDetailsEntity.class, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // In Volley, getParams is called when the POST body is built, not when this method
                // returns. The argument is derived from the same url the request is posted to.
                return wrapper.getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * Takes no request entity. A fresh wrapper is built from the Context alone on every getParams
     * call, so only what that Context-only constructor supplies is posted.
     */
    public Request getMyFamily(final Context context, Response.Listener<MyFamilyEntity> listener, Response.ErrorListener errorListener) {
        String url = ApiUrls.MineApi.communityBoundListUrl;
        return new GSonRequest<MyFamilyEntity>(Request.Method.POST, url, MyFamilyEntity.class, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * The reply is parsed into BaseResponseWrapper.EmptyEntity, so the listener gets no payload
     * fields. Everything posted comes from the UndoRequestEntity the caller placed in the wrapper.
     */
    public Request undoRecord(final RequestParamsWrapper<UndoRequestEntity> wrapper, Response.Listener<BaseResponseWrapper.EmptyEntity> listener, Response.ErrorListener errorListener) {
        String url = ApiUrls.MineApi.communityRelieveBoundUrl;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST, url, BaseResponseWrapper.EmptyEntity.class, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return wrapper.getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * Same shape as getIntegralDetails, including the RefreshRequestEntity wrapper, but it posts
     * to the lottery list url and parses into MyLuckyDrawEntity.
     */
    public Request getMyLuckyDraw(final RequestParamsWrapper<RefreshRequestEntity> wrapper, Response.Listener<MyLuckyDrawEntity> listener, Response.ErrorListener errorListener) {
        String url = ApiUrls.MineApi.mineLotteryListUrl;
        return new GSonRequest<MyLuckyDrawEntity>(Request.Method.POST, url, MyLuckyDrawEntity.class, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return wrapper.getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * Like undoRecord, the reply is an EmptyEntity. The edited values travel in the caller's
     * EditUserInfoRequestEntity wrapper.
     */
    public Request editUserInfo(final RequestParamsWrapper<EditUserInfoRequestEntity> wrapper, Response.Listener<BaseResponseWrapper.EmptyEntity> listener, Response.ErrorListener errorListener) {
        String url = ApiUrls.MineApi.mineModifyUrl;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST, url, BaseResponseWrapper.EmptyEntity.class, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return wrapper.getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * Uses the GSonRequest constructor that takes one Callback instead of the listener and
     * error-listener pair used by the methods above.
     */
    public Request editUserPhone(final RequestParamsWrapper<EditUserPhoneRequestEntity> wrapper, GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        String url = ApiUrls.MineApi.minePhoneModifyUrl;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST, url, BaseResponseWrapper.EmptyEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return wrapper.getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * The wrapper is built from both the Context and the request inside getParams, so the entity
     * is read at send time. The reply type matches MaintenanceFeeHistoryApi, but this posts to
     * ApiUrls.MineApi.mineBillUrl instead.
     */
    public Request getMaintenanceFeeHistory(final Context context, final MaintenanceFeeHistoryRequestEntity request, GSonRequest.Callback<MaintenanceFeeHistoryResponseEntity> callback) {
        String url = ApiUrls.MineApi.mineBillUrl;
        return new GSonRequest<MaintenanceFeeHistoryResponseEntity>(Request.Method.POST, url, MaintenanceFeeHistoryResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
                // Logs the whole parameter map at debug level under the tag "Request Params", then
                // returns that same map unchanged.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    /**
     * Posts to a SettingApi url rather than a MineApi one. The reply is parsed into VersionEntity
     * and passed to the callback.
     */
    public Request checkVersion(final Context context, final CheckVersionRequestEntity request, GSonRequest.Callback<VersionEntity> callback) {
        String url = ApiUrls.SettingApi.settingVersionUrl;
        return new GSonRequest<VersionEntity>(Request.Method.POST, url, VersionEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * The reply is an EmptyEntity. The posted fields are built from the PushRequestEntity and the
     * Context together, each time getParams runs.
     */
    public Request pushMessage(final Context context, final PushRequestEntity request, GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        String url = ApiUrls.SettingApi.settingPushUrl;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST, url, BaseResponseWrapper.EmptyEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * The only method here that posts to a UserApi url. Like getMyFamily, it sends no request
     * entity.
     */
    public Request getIntegral(final Context context, Response.Listener<GetIntegralEntity> listener, Response.ErrorListener errorListener) {
        String url = ApiUrls.UserApi.integralCurrentUrl;
        return new GSonRequest<GetIntegralEntity>(Request.Method.POST, url, GetIntegralEntity.class, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * Mixes both styles. The request entity is passed in directly, as in the Callback methods,
     * while results go to a listener and error-listener pair.
     */
    public Request getBalance(final Context context, final BalanceRequestEntity request, Response.Listener<GetBalanceEntity> listener, Response.ErrorListener errorListener) {
        String url = ApiUrls.MineApi.mineBalanceRoleUrl;
        return new GSonRequest<GetBalanceEntity>(Request.Method.POST, url, GetBalanceEntity.class, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context, request).getRequestParams(valueAfterEquals(url));
            }
        };
    }

}
