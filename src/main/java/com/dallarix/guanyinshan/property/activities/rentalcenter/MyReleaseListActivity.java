/*
 * Shows a list of rental release entries loaded from the network. onCreate sets the layout and
 * title, binds the views, then starts the load. The load first shows a loading view. Its callback
 * then shows an error view, shows an empty view, or fills the list with a new adapter. onReload
 * runs the same load again, and this activity implements Reloadable.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.RentalCenterReleaseAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.request.RentalCenterReleaseRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.rentalcenter.RentalCenterRequestFactory;

import java.util.List;

/**
 * 我的发布列表Activity
 */
public class MyReleaseListActivity extends BaseActivity implements Reloadable {
    /**
     * Stays null until a response with at least one entry arrives, then holds that response's
     * list.
     */
    private List<RentalCenterReleaseRequestEntity> releaseList;
    private RentalCenterReleaseAdapter releaseAdapter;

    @Bind(R.id.listView_rental_center_my_release_list)
    ListView mListView;

    @Override
    public String setTag() {
        return "MyReleaseListActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_rental_center_my_release);
        initActionBar();
        // initView binds mListView, so it must run before loadReleaseList, whose callback calls
        // setAdapter on that field.
        initView();
        loadReleaseList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so one visit can send this
        // click more than once.
        ClickStatistics.sendModuleClick(this, "houserentallistdetailapi", null, null);
    }

    /**
     * 加载出租发布列表
     */
    private void loadReleaseList() {
        onShowLoadingView();
        RentalCenterRequestFactory requestFactory = new RentalCenterRequestFactory();
        performRequest(requestFactory.getRentalCenterList(this, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                // The cast expects the request from getRentalCenterList to deliver a
                // RentalCenterListEntity.
                onListLoaded((RentalCenterListEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                // Passes this activity, which implements Reloadable, to the error view.
                onShowErrorView(error, MyReleaseListActivity.this);
            }

            /**
             * 携带从服务器端返回的数据
             */
            public void onListLoaded(RentalCenterListEntity entity) {
                // A null entity, a null list and an empty list all end in the empty view, and
                // onLoadingComplete is skipped.
                if (entity == null || entity.getList() == null || entity.getList().size() <= 0) {
                    onShowEmptyView(MyReleaseListActivity.this);
                    return;
                }
                onLoadingComplete();
                releaseList = entity.getList();
                // Each successful load builds a fresh adapter, so a reload replaces the list
                // contents rather than updating them.
                releaseAdapter = new RentalCenterReleaseAdapter(MyReleaseListActivity.this, releaseList);
                mListView.setAdapter(releaseAdapter);
            }
        }));
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.lease_center_my_release_title);
    }

    private void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void onReload() {
        // Repeats the whole load, including the loading view.
        loadReleaseList();
    }
}
