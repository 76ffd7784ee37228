/*
 * Builds Volley POST requests for the rental center: publishing a listing, fetching the listing
 * list, deleting a listing by id and fetching house recommendations. Each method fixes a URL from
 * ApiUrls.HouseRentalApi and returns an anonymous GSonRequest. Its getParams turns the input into
 * form fields through RequestParamsWrapper and valueAfterEquals(url) when Volley builds the body.
 * RentalIdEntity is the small holder used both as the delete request's input and as its parsed
 * response type.
 */
package com.dallarix.guanyinshan.property.rentalcenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.activities.rentalcenter.RentalCenterListEntity;
import com.dallarix.guanyinshan.property.entities.HouseRecommendListEntity;
import com.dallarix.guanyinshan.property.entities.request.HouseRecommendRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.RentalCenterReleaseRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.url.UrlHelper;

import java.util.Map;

public class RentalCenterRequestFactory extends UrlHelper {

    /**
     * The reply is parsed into RentalCenterReleaseRequestEntity, the same class that is used for
     * the input.
     */
    public Request releaseRentalListing(Context context, RentalCenterReleaseRequestEntity requestEntity, GSonRequest.Callback<RentalCenterReleaseRequestEntity> callback) {
        final String url = ApiUrls.HouseRentalApi.houseRentalSaveUrl;
        return new GSonRequest<RentalCenterReleaseRequestEntity>(Request.Method.POST, url, RentalCenterReleaseRequestEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> postParams = new RequestParamsWrapper<>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Takes no entity, so the posted fields come only from the context. They are logged at debug
     * level each time the body is built.
     */
    public Request getRentalCenterList(Context context, GSonRequest.Callback<RentalCenterListEntity> callback) {
        final String url = ApiUrls.HouseRentalApi.houseRentalListDetailUrl;
        return new GSonRequest<RentalCenterListEntity>(Request.Method.POST, url, RentalCenterListEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> postParams = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Callers set rid on a RentalIdEntity and pass it here, and the callback receives a
     * RentalIdEntity parsed from the reply.
     */
    public Request deleteRental(Context context, RentalIdEntity rentalId, GSonRequest.Callback<RentalIdEntity> callback) {
        final String url = ApiUrls.HouseRentalApi.houseRentalDeleteUrl;
        return new GSonRequest<RentalIdEntity>(Request.Method.POST, url, RentalIdEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The wrapper around rentalId is created only here, at send time, so a rid set
                // after deleteRental returns is still seen.
                final Map<String, String> postParams = new RequestParamsWrapper<>(context, rentalId).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Follows the same pattern with HouseRecommendRequestEntity and parses the reply into
     * HouseRecommendListEntity. Unlike the other three methods, it does not log its params.
     */
    public Request getHouseRecommendations(Context context, HouseRecommendRequestEntity requestEntity, GSonRequest.Callback<HouseRecommendListEntity> callback) {
        final String url = ApiUrls.HouseRentalApi.houseRecommendListUrl;
        return new GSonRequest<HouseRecommendListEntity>(Request.Method.POST, url, HouseRecommendListEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context, requestEntity).getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * Declared static so callers can create it without a factory instance. rid stays null until
     * setRid is called.
     */
    public static class RentalIdEntity {
        private String rid;

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getRid() {
            return rid;
        }
    }
}
