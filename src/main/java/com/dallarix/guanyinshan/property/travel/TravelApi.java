/*
 * Builds Volley POST requests for tour listings, tour details, joining and cancelling, order
 * payment, live posts with their praise and comments, and the order list. Each request is an
 * anonymous GSonRequest subclass typed to the response entity its listener receives. Every method
 * takes a URL constant from ApiUrls.TourLiveApi. Its getParams override wraps the Context and an
 * optional request entity in a RequestParamsWrapper, asks it for the form map using
 * valueAfterEquals(url) inherited from UrlHelper, then logs and returns the map. No method here
 * adds the request to a queue, so callers must enqueue the returned object themselves, and the
 * parameters are built only when Volley asks for them at dispatch.
 */
package com.dallarix.guanyinshan.property.travel;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.CircleCommentListEntity;
import com.dallarix.guanyinshan.property.entities.ContentDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.MaintenanceFeePayForResponseEntity;
import com.dallarix.guanyinshan.property.entities.TravelDetailJoinResponse;
import com.dallarix.guanyinshan.property.entities.TravelDetailLiveResponse;
import com.dallarix.guanyinshan.property.entities.TravelListResponse;
import com.dallarix.guanyinshan.property.entities.TravelOrderListResponse;
import com.dallarix.guanyinshan.property.entities.TravelPayForResponse;
import com.dallarix.guanyinshan.property.entities.request.CirclePraiseRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleSendRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ConvenienceReplyRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ISCommentListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.TravelCancelJoinRequest;
import com.dallarix.guanyinshan.property.entities.request.TravelCommRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.TravelJoinersMsgListRequest;
import com.dallarix.guanyinshan.property.entities.request.TravelListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.TravelPayForRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;
import java.util.Objects;

/**
 * Extends UrlHelper for the inherited valueAfterEquals helper, which every getParams override here
 * hands to the wrapper together with the request URL.
 */
public class TravelApi extends UrlHelper {

    /**
     * Requests the tour list with no request entity; the listener receives the reply parsed as
     * TravelListResponse.
     */
    public Request getTravelList(final Context context, GSonRequest.Callback<TravelListResponse> listener) {
        // The url local is captured by the anonymous subclass, so the same string the request is
        // sent to is also the one passed to valueAfterEquals when the parameters are built.
        String url = ApiUrls.TourLiveApi.tourListUrl;
        GSonRequest<TravelListResponse> request = new GSonRequest<TravelListResponse>(
                Request.Method.POST, url, TravelListResponse.class, listener) {
            // Volley calls this override when it encodes the POST body, not when getTravelList
            // returns, so the captured Context must still be usable when the queue dispatches the
            // request.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A null entity is passed, so this call relies on RequestParamsWrapper accepting
                // one; getTravelOrderList does the same.
                RequestParamsWrapper<Object> wrapper =
                        new RequestParamsWrapper<>(context, null);
                // The wrapper is created anew on each call, so each body reflects the Context and
                // entity as they are at that moment.
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                // Logs the whole parameter map under the "Request Params" tag each time the body
                // is built; every method in this class repeats this step.
                Log.d("Request Params", params.toString());
                // The returned map becomes the request's form parameters.
                return params;
            }
        };
        return request;
    }

    /**
     * Fetches the joinable detail of one tour; the same TravelListRequestEntity type also feeds
     * getTravelDetailLive and getTravelLiveCommentList, which post it to other URLs.
     */
    public Request getTravelDetailJoin(final Context context, final
                                          TravelListRequestEntity entity,
                                          GSonRequest.Callback<TravelDetailJoinResponse>
                                                  listener) {
        String url = ApiUrls.TourLiveApi.tourDetailUrl;
        GSonRequest<TravelDetailJoinResponse> request = new GSonRequest<
                TravelDetailJoinResponse>(Request.Method.POST,
                    url, TravelDetailJoinResponse.class, listener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The entity is read here rather than when the method is called, so changes the
                // caller makes to it before dispatch are what gets sent.
                RequestParamsWrapper<TravelListRequestEntity> wrapper =
                        new RequestParamsWrapper<>(context,
                                entity);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

    /**
     * Posts a TravelJoinersMsgListRequest to the tour join URL; the reply is parsed as
     * TravelPayForResponse rather than a join-specific type.
     */
    public Request getTravelJoinersMsgList(final Context context, final TravelJoinersMsgListRequest request, GSonRequest.Callback<TravelPayForResponse> listener) {
        String url = ApiUrls.TourLiveApi.tourJoinUrl;
        GSonRequest<TravelPayForResponse> gSonRequest = new GSonRequest<
                TravelPayForResponse>(Request.Method
                .POST,
                url, TravelPayForResponse.class, listener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<TravelJoinersMsgListRequest> requestRequestParamsWrapper =
                        new RequestParamsWrapper<>(context,
                                request);
                Map<String, String> params =
                        requestRequestParamsWrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return gSonRequest;
    }

    /**
     * Posts a TravelCancelJoinRequest to the cancel tour order URL.
     */
    public Request cancelTravelJoin(final Context context, final TravelCancelJoinRequest request, GSonRequest.Callback<Object> listener) {
        String url = ApiUrls.TourLiveApi.cancelTourOrderUrl;
        // No response class is given here, unlike the typed calls, and the callback is declared
        // over Object.
        GSonRequest<Object> gSonRequest = new GSonRequest<Object>(Request.Method.POST, url, null, listener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<TravelCancelJoinRequest> requestRequestParamsWrapper =
                        new RequestParamsWrapper<>(context,request);
                Map<String, String> params = requestRequestParamsWrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return gSonRequest;
    }

    /**
     * 支付物业费
     *
     * @param context     context
     * @param entity      TravelPayForRequestEntity
     * @param pListener   listener
     * @return Request
     */
    public GSonRequest payMaintenanceFee(final Context context, final TravelPayForRequestEntity entity, GSonRequest.Callback<MaintenanceFeePayForResponseEntity> pListener) {
        // The request goes to the tour order pay URL, with a TravelPayForRequestEntity body and a
        // MaintenanceFeePayForResponseEntity reply, and the method returns the GSonRequest type
        // rather than plain Request.
        String url = ApiUrls.TourLiveApi.tourOrderPayUrl;
        GSonRequest<MaintenanceFeePayForResponseEntity> request = new GSonRequest<
                MaintenanceFeePayForResponseEntity>(Request.Method
                .POST,
                url, MaintenanceFeePayForResponseEntity.class, pListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<TravelPayForRequestEntity> wrapper =
                        new RequestParamsWrapper<>(context,
                                entity);
                // Built exactly as in queryMaintenanceFeePayFor and payTravel, so the three calls
                // send the same parameter map for the same entity and differ only in URL.
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

    /**
     * @param context   context
     * @param entity    TravelPayForRequestEntity
     * @param pListener listener
     * @return Request
     */
    public Request queryMaintenanceFeePayFor(final Context context, final TravelPayForRequestEntity
            entity, GSonRequest.Callback<MaintenanceFeePayForResponseEntity> pListener) {
        // Same entity, response type and parameter building as payMaintenanceFee; only the URL
        // differs, here the tour order pay-again endpoint.
        String url = ApiUrls.TourLiveApi.tourOrderPayAgainUrl;
        GSonRequest<MaintenanceFeePayForResponseEntity> request = new GSonRequest<
                MaintenanceFeePayForResponseEntity>(Request
                .Method.POST,
                url, MaintenanceFeePayForResponseEntity.class, pListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<TravelPayForRequestEntity> wrapper =
                        new RequestParamsWrapper<>(context,
                                entity);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

    /**
     * Posts a TravelPayForRequestEntity to the finish-pay URL with no response class, returning
     * the GSonRequest type as payMaintenanceFee does.
     */
    public GSonRequest payTravel(Context context, TravelPayForRequestEntity entity, GSonRequest.Callback<Object> pistener) {
        String url = ApiUrls.TourLiveApi.finishPayUrl;
        GSonRequest<Object> request = new GSonRequest<Object>(Request.Method.POST, url, null, pistener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<TravelPayForRequestEntity> requestParamsWrapper = new
                        RequestParamsWrapper<>(context, entity);
                Map<String, String> params = requestParamsWrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

    /**
     * Fetches live info for a tour into TravelDetailLiveResponse, built from the same entity type
     * that getTravelDetailJoin uses.
     */
    public Request getTravelDetailLive(final Context context, final
                                           TravelListRequestEntity entity,
                                           GSonRequest.Callback<TravelDetailLiveResponse>
                                                   listener) {
        // A different URL from getTravelDetailJoin, although both methods post a
        // TravelListRequestEntity.
        String url = ApiUrls.TourLiveApi.tourLiveInfoUrl;
        GSonRequest<TravelDetailLiveResponse> request = new GSonRequest<
                TravelDetailLiveResponse>(Request.Method.POST,
                        url, TravelDetailLiveResponse.class, listener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<TravelListRequestEntity> wrapper =
                        new RequestParamsWrapper<>(context,
                                entity);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

    /**
     * Posts a CommunityNoticeListRequestEntity to the tour live post list URL; the reply shares
     * TravelDetailLiveResponse with getTravelDetailLive, so one listener type can serve both.
     */
    public Request getCommunityNoticeList(final Context context, final
                                            CommunityNoticeListRequestEntity entity,
                                            GSonRequest.Callback<TravelDetailLiveResponse>
                                                    listener) {
        String url = ApiUrls.TourLiveApi.tourLivePostListUrl;
        GSonRequest<TravelDetailLiveResponse> gSonRequest = new GSonRequest<
                TravelDetailLiveResponse>(Request.Method.POST, url, TravelDetailLiveResponse.class, listener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<CommunityNoticeListRequestEntity> wrapper =
                        new RequestParamsWrapper<CommunityNoticeListRequestEntity>(context,
                                entity);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return gSonRequest;
    }

    /**
     * Sends a praise for a live post from a CirclePraiseRequestEntity; no response class is given
     * and the callback is declared over Object.
     */
    public Request praiseCircle(final Context context, final CirclePraiseRequestEntity entity, GSonRequest.Callback<Object> pListener) {
        String url = ApiUrls.TourLiveApi.tourLivePraiseUrl;
        GSonRequest<Object> gSonRequest = new GSonRequest<Object>(
                Request.Method.POST, url, null, pListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<CirclePraiseRequestEntity> wrapper = new
                        RequestParamsWrapper<CirclePraiseRequestEntity>(context, entity);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return gSonRequest;
    }

    /**
     * Posts a ConvenienceReplyRequestEntity to the live reply comment URL and parses the answer as
     * ContentDetailResponseEntity, the same type sendCircle receives.
     */
    public Request replyConvenience(final Context context,
                              final ConvenienceReplyRequestEntity entity, GSonRequest
            .Callback<ContentDetailResponseEntity> pListener) {
        String url = ApiUrls.TourLiveApi.tourLiveReplyCommentUrl;
        GSonRequest<ContentDetailResponseEntity> gSonRequest = new
                GSonRequest<ContentDetailResponseEntity>(Request.Method.POST, url,
                ContentDetailResponseEntity.class, pListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<ConvenienceReplyRequestEntity> wrapper = new
                        RequestParamsWrapper<ConvenienceReplyRequestEntity>(context, entity);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return gSonRequest;
    }

    /**
     * Fetches comments for a live post into CircleCommentListEntity, driven by an
     * ISCommentListRequestEntity.
     */
    public Request getCircleCommentList(final Context context, final ISCommentListRequestEntity entity, GSonRequest.Callback<CircleCommentListEntity> pListener) {
        String url = ApiUrls.TourLiveApi.liveCommentListUrl;
        GSonRequest<CircleCommentListEntity> gSonRequest = new GSonRequest<CircleCommentListEntity>(
                Request.Method.POST, url, CircleCommentListEntity.class, pListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<ISCommentListRequestEntity> wrapper = new
                        RequestParamsWrapper<ISCommentListRequestEntity>(context, entity);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return gSonRequest;
    }

    /**
     * Parses the reply straight into the nested TravelDetailLiveResponse.CommentList, so the
     * listener gets the comment list without the enclosing live response; the URL is the live
     * detail one.
     */
    public Request getTravelLiveCommentList(final Context context, final TravelListRequestEntity entity, GSonRequest.Callback<TravelDetailLiveResponse.CommentList>
            pListener) {
        String url = ApiUrls.TourLiveApi.tourLiveDetailUrl;
        GSonRequest<TravelDetailLiveResponse.CommentList> gSonRequest = new GSonRequest<
                TravelDetailLiveResponse.CommentList>(Request.Method
                .POST, url, TravelDetailLiveResponse.CommentList.class, pListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<TravelListRequestEntity> wrapper = new
                        RequestParamsWrapper<TravelListRequestEntity>(context, entity);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return gSonRequest;
    }

    /**
     * Posts a new live comment built from CircleSendRequestEntity; the reply is a
     * ContentDetailResponseEntity, as in replyConvenience.
     */
    public Request sendCircle(final Context context, final CircleSendRequestEntity entity, GSonRequest.Callback<ContentDetailResponseEntity> pSuccentListener) {
        String url = ApiUrls.TourLiveApi.tourLiveCommentUrl;
        GSonRequest<ContentDetailResponseEntity> gSonRequest = new
                GSonRequest<ContentDetailResponseEntity>(Request.Method.POST, url, ContentDetailResponseEntity.class, pSuccentListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<CircleSendRequestEntity> wrapper = new
                        RequestParamsWrapper<CircleSendRequestEntity>(context, entity);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return gSonRequest;

    }

    /**
     * Posts a TravelCommRequestEntity to the live add URL; replyTravelComment builds an identical
     * body and differs only in posting to the tour comment URL.
     */
    public Request commentTravel(Context context, TravelCommRequestEntity entity, GSonRequest.Callback<Objects> pListener) {
        String url = ApiUrls.TourLiveApi.tourLiveAddUrl;
        // The type argument is java.util.Objects, as imported above, and no response class is
        // passed.
        GSonRequest<Objects> request = new GSonRequest<Objects>(Request.Method.POST, url, null, pListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<TravelCommRequestEntity> wrapper = new
                        RequestParamsWrapper<>(context, entity);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

    /**
     * Same entity and parameter building as commentTravel, aimed at the tour comment URL, with the
     * same Objects-typed callback and no response class.
     */
    public Request replyTravelComment(Context context, TravelCommRequestEntity entity, GSonRequest.Callback<Objects> pListener) {
        String url = ApiUrls.TourLiveApi.tourCommentUrl;
        GSonRequest<Objects> request = new GSonRequest<Objects>(Request.Method.POST, url, null, pListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper<TravelCommRequestEntity> wrapper = new
                        RequestParamsWrapper<>(context, entity);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

    /**
     * Requests the order list with no entity, like getTravelList, so only the Context and URL feed
     * the wrapper; the reply is parsed as TravelOrderListResponse.
     */
    public Request getTravelOrderList(final Context context, GSonRequest.Callback<TravelOrderListResponse> listener) {
        String url = ApiUrls.TourLiveApi.tourOrderListUrl;
        GSonRequest<TravelOrderListResponse> request = new GSonRequest<
                TravelOrderListResponse>(Request.Method.POST,
                    url, TravelOrderListResponse.class, listener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Passing null here depends on the wrapper tolerating a missing entity, as in
                // getTravelList.
                RequestParamsWrapper<Object> wrapper =
                        new RequestParamsWrapper<>(context,
                                null);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }
}
