/*
 * Shows every home module in a 3-column sectioned grid and routes taps on them. onCreate requests
 * the module list through HomeApi; the callback groups the modules by type and hands the groups to
 * the adapter, or shows the empty view on a null response. A tap goes through account checks
 * first, then opens the rental center, a web page or a local activity named by the module.
 * onReload repeats the request.
 */
package com.dallarix.guanyinshan.property.activities.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.WebViewActivity;
import com.dallarix.guanyinshan.property.activities.community.BindCommunityActivity;
import com.dallarix.guanyinshan.property.activities.login.CompleteInfoActivity;
import com.dallarix.guanyinshan.property.activities.rentalcenter.RentalCenterActivity;
import com.dallarix.guanyinshan.property.adapters.CategoryAdapter2;
import com.dallarix.guanyinshan.property.url.home.HomeApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.entities.CategoryEntity;
import com.dallarix.guanyinshan.property.entities.CategoryEntity.ModuleEntity;
import com.dallarix.guanyinshan.property.entities.CategoryGroupEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.HomePageModuleRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllModelActivity extends BaseActivity implements CategoryAdapter2.CategoryClickListener, Reloadable {
    private static final String TAG = AllModelActivity.class.getSimpleName();
    /**
     * Request code for CompleteInfoActivity, used when the user is not marked as a house owner.
     */
    private static final int REQUEST_CODE_COMPLETE_INFO = 0x000010;

    private RecyclerView mRecyclerView;
    private CategoryAdapter2 categoryAdapter;
    private HomeApi apiService;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_all_model);
        initActionBar();
        initView();
        loadModules();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter starts empty; handleResponse fills it through updateGroups once the response
        // arrives.
        categoryAdapter = new CategoryAdapter2(this, new ArrayList<CategoryGroupEntity>());
        categoryAdapter.setListener(this);
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // The lookup from the sectioned adapter library sizes each position by whether it is a
        // section header or an item within the three columns.
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(categoryAdapter, layoutManager));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(categoryAdapter);
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("全部");
    }

    private void loadModules() {
        // HomeApi is created once and reused by later reloads.
        if (apiService == null)
            apiService = new HomeApi();
        onShowLoadingView();
        HomePageModuleRequestEntity entity = new HomePageModuleRequestEntity();
        entity.setTime("-1");
        performRequest(apiService.getCategories(this, entity, new GSonRequest.Callback<CategoryEntity>() {
            @Override
            public void onResponse(CategoryEntity response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error, AllModelActivity.this);
            }

            // onLoadingComplete runs in both branches. Null data shows the empty view; otherwise
            // the grouped modules replace the adapter's groups.
            public void handleResponse(CategoryEntity data) {
                onLoadingComplete();
                if (data != null) {
                    List<ModuleEntity> modules = data.getModules();
                    List<CategoryGroupEntity> groups = groupModules(modules);
                    categoryAdapter.updateGroups(groups);
                } else {
                    onShowEmptyView(AllModelActivity.this);
                }
            }
        }));
    }

    /**
     * Buckets modules by getType, keeping their original order inside each bucket. Example: types
     * A, B, A give group A with two modules and group B with one. Groups come out in HashMap
     * iteration order, which need not match the order the types first appear.
     */
    private List<CategoryGroupEntity> groupModules(List<ModuleEntity> source) {
        List<CategoryGroupEntity> resultList = new ArrayList<CategoryGroupEntity>();
        Map<String, List<ModuleEntity>> map = new HashMap<String, List<ModuleEntity>>();
        String type;
        for (ModuleEntity module : source) {
            type = module.getType();
            if (!map.containsKey(type)) {
                map.put(type, new ArrayList<ModuleEntity>());
            }
            map.get(type).add(module);
        }

        for (Map.Entry<String, List<ModuleEntity>> entry : map.entrySet()) {
            CategoryGroupEntity group = new CategoryGroupEntity();
            group.setType(entry.getKey());
            group.setCategoryChildList(entry.getValue());
            resultList.add(group);
        }
        return resultList;
    }

    @Override
    public void onItemClick(View view, ModuleEntity entity, int position) {
        MobclickAgent.onEvent(this, entity.getModulecode());
        UserInfoEntity userInfo = MyApplication.getInstance().getUserInfo();
        // A user whose ishouseowner is "0" goes to CompleteInfoActivity whatever module was
        // tapped; all other routing below runs only for other users.
        if ("0".equals(userInfo.getIshouseowner())) {
            Intent intent = new Intent(this, CompleteInfoActivity.class);
            startActivityForResult(intent, REQUEST_CODE_COMPLETE_INFO);
        } else {
            // Modules flagged "Y" need a bound house: if a community token exists and its house
            // number is "N", BindCommunityActivity opens instead. With no token this check is
            // skipped.
            if ("Y".equals(entity.getIsvalidate())) {
                CommunityToken communityToken = MyApplication.getInstance().getCommunityToken();
                if (communityToken != null) {
                    if (communityToken.getHouseNumber().equals("N")) {
                        Intent intent = new Intent(this, BindCommunityActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
            }
            try {
                // Routing order: the rental module code first, then a class name containing an
                // http or https URL, opened in WebViewActivity with title, URL and module code
                // extras, and last a local activity class.
                if (entity.getModulecode().equals("rentalmodule")) {
                    Intent intent = new Intent();
                    intent.setClass(this, RentalCenterActivity.class);
                    startActivity(intent);
                } else if (entity.getClassname().contains("http://")
                        || entity.getClassname().contains("https://")) {
                    Intent intent = new Intent();
                    intent.setClass(this, WebViewActivity.class);
                    intent.putExtra("webview.title", entity.getModulename());
                    intent.putExtra("webview.url", entity.getClassname());
                    intent.putExtra("webview.parm", entity.getModulecode());
                    startActivity(intent);
                } else {
                    // The class name is appended to the package name with no separator, so it must
                    // carry its own leading dot, e.g. package "a.b" plus ".x.Y" gives "a.b.x.Y".
                    // The list position becomes the request code.
                    Class activityClass = Class.forName(this.getPackageName() + entity.getClassname());
                    Intent intent = new Intent();
                    intent.setClass(this, activityClass);
                    startActivityForResult(intent, position);
                }
            } catch (ClassNotFoundException e) {
                // A class name that does not resolve is reported as a module not yet opened.
                Toast.makeText(this, "暂未开通,敬请期待.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onReload() {
        loadModules();
    }
}
