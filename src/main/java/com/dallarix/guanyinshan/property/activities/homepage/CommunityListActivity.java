/*
 * Lists the available communities in a 3-column sectioned grid, grouped by their prefix, and lets
 * the user pick one. onCreate opens the current user's preference store and then requests the list
 * through HomeApi; a non-empty response is grouped, shown and cached on the application. Picking a
 * community stores it in preferences and on the application, posts a CommunityChangedEvent,
 * returns RESULT_OK and closes. onStart and onResume each record an analytics event.
 */
package com.dallarix.guanyinshan.property.activities.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.CommunityAdapter;
import com.dallarix.guanyinshan.property.url.home.HomeApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.AppPreferences;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.CommunityGroupEntity;
import com.dallarix.guanyinshan.property.entities.CommunityResponseEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.events.CommunityChangedEvent;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区列表
 */
public class CommunityListActivity extends BaseActivity implements CommunityAdapter.CommunityClickListener, Reloadable {
    private static final String TAG = CommunityListActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private CommunityAdapter communityAdapter;
    /**
     * Per-user preference store that keeps the chosen community; onCreate opens it with the user's
     * uid.
     */
    private AppPreferences communityManager;

    private HomeApi apiService;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_community_list);
        initActionBar();
        initView();
        UserInfoEntity userInfo = MyApplication.getInstance().getUserInfo();
        communityManager = AppPreferences.getInstance(this);
        // Opened before loading so that onItemClick can save a token into this user's file.
        communityManager.openPreference(userInfo.getUid());
        loadCommunities();

    }
    @Override
    protected void onStart() {
        super.onStart();
        // Sends the module click statistic every time the screen becomes visible, not only on
        // first creation.
        ClickStatistics.sendModuleClick(this, "homepagecommunityapi", null, null);
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_community_list);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        communityAdapter = new CommunityAdapter(this, new ArrayList<CommunityGroupEntity>());
        communityAdapter.setListener(this);
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(communityAdapter, layoutManager));
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(this));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(communityAdapter);
    }

    @Override
    protected void onResume() {
        // Logged on every resume, including returns from other screens.
        MobclickAgent.onEvent(this, "changecommunity");
        super.onResume();
    }

    private void loadCommunities() {
        if (apiService == null)
            apiService = new HomeApi();
        onShowLoadingView();
        performRequest(apiService.getCommunities(this, new GSonRequest.Callback<CommunityResponseEntity>() {
            @Override
            public void onResponse(CommunityResponseEntity response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error, CommunityListActivity.this);
            }

            // Only a non-empty list is grouped, shown and cached on the application as the latest
            // response; an empty list shows the empty view and leaves the cached response as it
            // was.
            public void handleResponse(CommunityResponseEntity data) {
                onLoadingComplete();
                if (data.getCommunitys() != null && data.getCommunitys().size() > 0) {
                    List<CommunityResponseEntity.CommunityEntity> communities = data.getCommunitys();
                    List<CommunityGroupEntity> groups = groupCommunities(communities);
                    communityAdapter.updateGroups(groups);
                    MyApplication.getInstance().setCommunityResponse(data);
                } else {
                    onShowEmptyView(CommunityListActivity.this);
                }
            }
        }));
    }

    /**
     * Groups by communityprefix in a LinkedHashMap, so groups follow the order each prefix first
     * appears and communities keep server order inside a group. Example: prefixes X, Y, X give X
     * with two communities, then Y with one.
     */
    private List<CommunityGroupEntity> groupCommunities(List<CommunityResponseEntity.CommunityEntity> source) {
        List<CommunityGroupEntity> resultList = new ArrayList<CommunityGroupEntity>();
        Map<String, List<CommunityResponseEntity.CommunityEntity>> map = new LinkedHashMap<String, List<CommunityResponseEntity.CommunityEntity>>();
        String city;
        for (CommunityResponseEntity.CommunityEntity comm : source) {
            city = comm.getCommunityprefix();
            if (!map.containsKey(city)) {
                map.put(city, new ArrayList<CommunityResponseEntity.CommunityEntity>());
            }
            map.get(city).add(comm);
        }

        for (Map.Entry<String, List<CommunityResponseEntity.CommunityEntity>> entry : map.entrySet()) {
            CommunityGroupEntity group = new CommunityGroupEntity();
            group.setCityName(entry.getKey());
            group.setCommunityChildList(entry.getValue());
            resultList.add(group);
        }
        return resultList;
    }

    @Override
    public void onReload() {
        loadCommunities();
    }

    @Override
    public void onItemClick(View view, CommunityResponseEntity.CommunityEntity entity, int position) {
        // The token takes the tapped community's id, name, code, phone and bound flag.
        CommunityToken communityToken = new CommunityToken(entity.getCommunityid(), entity.getCommunityname(), entity.getCommunitycode(), entity.getCommunitytel(), entity.getIsbound());
        // 缓存社区
        communityManager.saveCommunityToken(communityToken);
        // The token is saved and made current on the application before the event is posted, so
        // subscribers handling the event can already read the new community from it.
        MyApplication.getInstance().setCommunityToken(communityToken);

        CommunityChangedEvent event = new CommunityChangedEvent(communityToken.getCommunityId());
        EventBus.getDefault().post(event);

        // RESULT_OK tells a caller that started this screen for a result that a community was
        // chosen; the screen closes after one pick.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
