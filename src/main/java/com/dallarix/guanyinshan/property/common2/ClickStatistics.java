/*
 * Builds click request entities and adds the requests to the application's shared request queue.
 * Both methods return at once. Responses and errors reach the IGNORE callback, which drops them,
 * so callers never learn whether a click was recorded.
 */
package com.dallarix.guanyinshan.property.common2;

import android.content.Context;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.entities.request.BannerClickRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ModuleClickRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.request.click.ClickRequestFactory;

/**
 * 点击统计：模块点击与轮播图点击，发出即可，不关心结果
 */
public class ClickStatistics {

    /**
     * A no-op callback with no state, so one instance serves every request.
     */
    private static final GSonRequest.Callback<Object> IGNORE = new GSonRequest.Callback<Object>() {
        @Override
        public void onResponse(Object response) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    public static void sendModuleClick(Context context, String moduleId, String drillValue, String drillType) {
        ModuleClickRequestEntity entity = new ModuleClickRequestEntity();
        entity.setModuleid(moduleId);
        entity.setDrillvalue(drillValue);
        entity.setDrilltype(drillType);
        // A new ClickRequestFactory is made on each call. The request is only queued here; Volley
        // sends it on the queue's own threads.
        MyApplication.getInstance().getRequestQueue().add(new ClickRequestFactory().createModuleClickRequest(context, entity, IGNORE));
    }

    /**
     * Same flow as sendModuleClick, using the banner id, community name and nickname.
     */
    public static void sendBannerClick(Context context, String bannerId, String communityName, String nickname) {
        BannerClickRequestEntity entity = new BannerClickRequestEntity();
        entity.setBannerid(bannerId);
        entity.setCommunityname(communityName);
        entity.setNickname(nickname);
        MyApplication.getInstance().getRequestQueue().add(new ClickRequestFactory().createBannerClickRequest(context, entity, IGNORE));
    }
}
