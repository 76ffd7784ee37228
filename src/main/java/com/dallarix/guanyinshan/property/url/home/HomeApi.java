/*
 * Builds the Volley POST requests behind the home page: module categories, banners, communities,
 * tab icons, holiday pendants, the top section and community notices. Each method reads one URL
 * constant from ApiUrls and creates a GSonRequest typed to its response class. It returns the
 * request unsent, and the caller's callback later receives the decoded result. Form parameters are
 * computed only when Volley calls getParams, from RequestParamsWrapper given the context, the
 * method's entity if it takes one, and the inherited valueAfterEquals of the URL. Three methods
 * pass an entity and four send only what the wrapper adds. None of them logs.
 */
package com.dallarix.guanyinshan.property.url.home;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.CategoryEntity;
import com.dallarix.guanyinshan.property.entities.CommunityNoticeEntity;
import com.dallarix.guanyinshan.property.entities.CommunityResponseEntity;
import com.dallarix.guanyinshan.property.entities.HolidayPendantResponse;
import com.dallarix.guanyinshan.property.entities.HomeBannerEntity;
import com.dallarix.guanyinshan.property.entities.HomePageTopResponse;
import com.dallarix.guanyinshan.property.entities.TabIconResponse;
import com.dallarix.guanyinshan.property.entities.request.CommunityIdRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.HomePageBannerRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.HomePageModuleRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class HomeApi extends UrlHelper {

    /**
     * The module entity is final so the anonymous request can capture it. It is read only later,
     * inside getParams.
     */
    public Request getCategories(final Context context, final HomePageModuleRequestEntity request, GSonRequest.Callback<CategoryEntity> callback) {
        String url = ApiUrls.HomeApi.homePageModuleUrl;

        GSonRequest<CategoryEntity> request1 = new GSonRequest<CategoryEntity>(Request.Method.POST, url, CategoryEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The wrapper sees the entity only at this point, when Volley asks for the body,
                // not when getCategories returns.
                Map<String, String> paramsMap = new RequestParamsWrapper<HomePageModuleRequestEntity>(context, request)
                        .getRequestParams(valueAfterEquals(url));

                return paramsMap;
            }
        };
        return request1;
    }

    /**
     * request is not declared final, but the anonymous class still captures it. Java allows this
     * only while the parameter is never reassigned in this method.
     */
    public Request getHomeBanners(final Context context, HomePageBannerRequestEntity request, GSonRequest.Callback<HomeBannerEntity> callback) {
        String url = ApiUrls.HomeApi.homePageBannerUrl;

        GSonRequest<HomeBannerEntity> request1 = new GSonRequest<HomeBannerEntity>(Request.Method.POST, url, HomeBannerEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<HomePageBannerRequestEntity>(context, request)
                        .getRequestParams(valueAfterEquals(url));

                return paramsMap;
            }
        };
        return request1;
    }

    /**
     * The community list needs no caller input. Its body holds only what RequestParamsWrapper
     * derives from the context and the URL value.
     */
    public Request getCommunities(final Context context, GSonRequest.Callback<CommunityResponseEntity> callback) {
        String url = ApiUrls.HomeApi.homePageCommunityUrl;

        GSonRequest<CommunityResponseEntity> request1 = new GSonRequest<CommunityResponseEntity>(Request.Method.POST, url, CommunityResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));

                return paramsMap;
            }
        };
        return request1;
    }

    /**
     * Another call without an entity. The tab icon list is decoded into TabIconResponse.
     */
    public Request getTabIcons(final Context context, GSonRequest.Callback<TabIconResponse> callback) {
        final String url = ApiUrls.HomeApi.tabIconListUrl;

        GSonRequest<TabIconResponse> request1 = new GSonRequest<TabIconResponse>(Request.Method.POST, url, TabIconResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));

                return paramsMap;
            }
        };
        return request1;
    }

    /**
     * Holiday pendants are fetched from moduleAttachListUrl and decoded into
     * HolidayPendantResponse. As with tab icons, no entity is passed.
     */
    public Request getHolidayPendants(final Context context, GSonRequest.Callback<HolidayPendantResponse> callback) {

        String url = ApiUrls.HomeApi.moduleAttachListUrl;

        GSonRequest<HolidayPendantResponse> request = new GSonRequest<HolidayPendantResponse>(Request.Method.POST, url, HolidayPendantResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));

                return paramsMap;
            }
        };
        return request;

    }

    /**
     * CommunityIdRequestEntity is the only caller input for the top section. Whatever it holds
     * when getParams runs is what goes into the body.
     */
    public Request getHomePageTop(final Context context, final CommunityIdRequestEntity requestEntity, GSonRequest.Callback<HomePageTopResponse> callback) {
        final String url = ApiUrls.HomeApi.homePageTopUrl;

        GSonRequest<HomePageTopResponse> request = new GSonRequest<HomePageTopResponse>(Request.Method.POST, url, HomePageTopResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<CommunityIdRequestEntity>(context, requestEntity).getRequestParams(valueAfterEquals(url));

                return paramsMap;
            }
        };
        return request;
    }

    /**
     * Although it lives in HomeApi, this call targets ApiUrls.NewsApi.newsHomeUrl. It decodes into
     * the nested CommunityNoticeEntity.CommunityNoticeListEntity, so the callback must use that
     * nested type.
     */
    public Request getCommunityNotices(final Context context, GSonRequest.Callback<CommunityNoticeEntity.CommunityNoticeListEntity> callback) {
        String url = ApiUrls.NewsApi.newsHomeUrl;

        GSonRequest<CommunityNoticeEntity.CommunityNoticeListEntity> request1 = new GSonRequest<CommunityNoticeEntity.CommunityNoticeListEntity>(Request.Method.POST, url, CommunityNoticeEntity.CommunityNoticeListEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));

                return paramsMap;
            }
        };
        return request1;
    }

}
