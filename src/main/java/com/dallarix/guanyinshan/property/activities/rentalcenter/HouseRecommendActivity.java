/*
 * Shows a paged, pull-to-refresh list of recommended rental houses, filtered by community, price,
 * type and sort order, and by a keyword chosen on a search screen. One shared
 * HouseRecommendRequestEntity holds every query parameter. Filter listeners and the search result
 * change it, then send it through loadHouseList (first page, refresh and load-more paging) or
 * reloadWithDialog (a fresh query behind a progress dialog). Paging uses a cursor: ptarget says
 * first, refresh or load, and pidt is "-1" for a fresh page or else the last shown item's price or
 * house id. Community groups for the zone filter arrive asynchronously and also fill the request
 * with all community ids.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.FixRequestDisallowTouchEventPtrFrameLayout;
import com.dallarix.guanyinshan.property.adapters.RentalCenterRecommendAdapter;
import com.dallarix.guanyinshan.property.url.home.HomeApi;
import com.dallarix.guanyinshan.property.rentalcenter.RentalCenterRequestFactory;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.CommunityGroupEntity;
import com.dallarix.guanyinshan.property.entities.CommunityResponseEntity;
import com.dallarix.guanyinshan.property.entities.HouseRecommendListEntity;
import com.dallarix.guanyinshan.property.entities.request.HouseRecommendRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own back-button click listener, list item click listener and Reloadable, so the base
 * activity's reload path re-runs the current query.
 */
public class HouseRecommendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Reloadable {

    public static final String TAG = HouseRecommendActivity.class.getSimpleName();

    public static final String SORT_PUBLISH_TIME = "publishtime";
    public static final String SORT_MIN_PRICE = "minprice";
    public static final String SORT_MAX_PRICE = "maxprice";

    /**
     * Bundle key under which the clicked house entity is handed to the detail screen.
     */
    public static final String ENTITY_EXTRA_KEY = "HouseRecommendEntity";

    private ImageView backImageView;

    private TextView searchTextView;

    private FixRequestDisallowTouchEventPtrFrameLayout refreshLayout;

    private ListView mListView;

    private RentalCenterRecommendAdapter adapter;

    /**
     * Single mutable query shared by every request; each handler resets ptarget and pidt before
     * reloading, otherwise a leftover load cursor would page from the middle of an old result.
     */
    private HouseRecommendRequestEntity requestParams = new HouseRecommendRequestEntity();

    private RentalCenterRequestFactory houseRecommendApi = new RentalCenterRequestFactory();
    private HomeApi communityApi = new HomeApi();

    List<CommunityResponseEntity.CommunityEntity> communityList = new ArrayList<>();
    List<CommunityGroupEntity> communityGroups = new ArrayList<>();
    /**
     * Ids of every returned community, filled only after loadCommunities succeeds; the no-limit
     * zone choice sends this full set again.
     */
    private List<String> communityIds;

    private List<String> searchKeywords;
    private List<String> priceList;
    private List<String> typeList;
    private List<String> sortList;

    private LoadMoreListViewContainer mLoadMoreListViewContainer;

    private ImageView emptyImage;

    private RentalFilterView filterView;
    /**
     * Null until a sort option is picked; once set, load-more pages by the last item's price
     * instead of its house id.
     */
    private String sortKey;

    /**
     * Second filter view built in code rather than taken from the layout; it gets the same
     * listeners and option lists, and every selection dismisses both views.
     */
    private RentalFilterView popupFilterView;
    private InputMethodManager inputMethodManager;

    /**
     * Binds views and wires the refresh, load-more, filter and search callbacks; it must run after
     * the content view is set and before initFilterData, which uses the two filter views assigned
     * here.
     */
    private void initView() {
        searchKeywords = Arrays.asList(getResources().getStringArray(R.array.lease_center_release_rent_type_search));
        // Starts from a fresh first page of 15 items; the response handlers compare against the
        // same size to decide whether more pages exist.
        requestParams.setPidt("-1");
        requestParams.setPtarget("first");
        requestParams.setPnum("15");

        emptyImage = (ImageView) findViewById(R.id.empty_image);

        backImageView = (ImageView) findViewById(R.id.back_iv);
        backImageView.setOnClickListener(this);

        searchTextView = (TextView) findViewById(R.id.attention_search_edit);

        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);

        adapter = new RentalCenterRecommendAdapter(this);
        mListView.setAdapter(adapter);

        refreshLayout = (FixRequestDisallowTouchEventPtrFrameLayout) findViewById(R.id.ptr_frame);

        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);

        mLoadMoreListViewContainer.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hands touch interception back to the refresh frame on every scroll callback, so
                // pull-down can work again after a child view has claimed the gesture.
                refreshLayout.requestDisallowInterceptTouchEvent(false);
            }
        });


        // Keeps the refresh header visible for at least one second.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A short delay before the parameters are swapped; refreshComplete is called as
                // soon as the request is queued, not when its response arrives.
                refreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // 重置请求参数
                        requestParams.setPidt("-1");
                        // refresh replaces the adapter contents and jumps back to the top, as
                        // first does, but without the full-screen loading view.
                        requestParams.setPtarget("refresh");

                        loadHouseList();
                        refreshLayout.refreshComplete();

                    }
                }, 100);
            }
        });

        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer container) {

                mLoadMoreListViewContainer.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // An empty list has no cursor item, so load-more sends nothing.
                        if (adapter.getCount() != 0) {

                            // The last shown item is the cursor: for example, with a sort chosen
                            // and a last price of 2500, the next request carries pidt 2500 and
                            // ptarget load.
                            HouseRecommendListEntity.HouseRecommendEntity item = adapter.getItemAt(adapter.getCount() - 1);
                            if (sortKey != null) {
                                requestParams.setPidt(item.getPrice());
                            } else {
                                requestParams.setPidt(item.getHouseid());
                            }
                            requestParams.setPtarget("load");
                            loadHouseList();

                        }

                    }
                }, 500);
            }
        });

        loadHouseList();

        filterView = (RentalFilterView) findViewById(R.id.filter_view);

        filterView.setOnZoneItemClickListener(zoneItemListener);
        filterView.setOnPriceItemClickListener(priceItemListener);
        filterView.setOnTypeItemClickListener(typeItemListener);
        filterView.setOnSortItemClickListener(sortItemListener);

        popupFilterView = new RentalFilterView(HouseRecommendActivity.this);

        popupFilterView.setOnZoneItemClickListener(zoneItemListener);
        popupFilterView.setOnPriceItemClickListener(priceItemListener);
        popupFilterView.setOnTypeItemClickListener(typeItemListener);
        popupFilterView.setOnSortItemClickListener(sortItemListener);


        // Request code 10 is matched in onActivityResult to pick up the chosen keyword.
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HouseRecommendActivity.this, RentaSearchActivity.class);
                startActivityForResult(intent, 10);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10 && resultCode == RESULT_OK) {

            String stringExtra = data.getStringExtra("search");
            searchTextView.setText(stringExtra);

            // The first three entries of the search keyword array become the codes 1, 2 and 3, and
            // any other text is sent as typed; for example, the second entry becomes the search
            // value 2.
            if (stringExtra.equals(searchKeywords.get(0))) {
                stringExtra = "1";
            } else if (stringExtra.equals(searchKeywords.get(1))) {
                stringExtra = "2";
            } else if (stringExtra.equals(searchKeywords.get(2))) {
                stringExtra = "3";
            }

            requestParams.setSearch(stringExtra);

            // A new search resets paging and clears the sort, price and type parameters, while the
            // community selection stays as it was.
            requestParams.setPidt("-1");
            requestParams.setPtarget("first");
            requestParams.setSort(null);
            requestParams.setMaxcash(null);
            requestParams.setMincash(null);
            requestParams.setMode(null);

            reloadWithDialog();
            hideSoftKeyboard();
        }
    }

    private void initFilterData() {

        // Starts the community request first; the price, type and sort options below come from
        // local resources and are applied to both filter views at once.
        loadCommunities();

        //价格
        priceList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.rental_center_recommend_price_section)));
        filterView.setPriceList(priceList);
        popupFilterView.setPriceList(priceList);

        //类型
        typeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.rental_center_recommend_type_section)));
        filterView.setTypeList(typeList);
        popupFilterView.setTypeList(typeList);


        //排序
        sortList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.rental_center_recommend_sort_section)));
        filterView.setSortList(sortList);
        popupFilterView.setSortList(sortList);

    }



    /**
     * 加载小区列表并设置区域筛选项
     */
    private void loadCommunities() {
        // Runs asynchronously, so communityGroups and communityIds keep their earlier values until
        // this response is handled.
        performRequest(communityApi.getCommunities(HouseRecommendActivity.this, new GSonRequest.Callback<CommunityResponseEntity>() {

            @Override
            public void onResponse(CommunityResponseEntity response) {

                if (response.getCommunitys() != null && response.getCommunitys().size() > 0) {
                    // 小区列表


                    communityList = response.getCommunitys();

                    // 小区分组列表
                    communityGroups = groupCommunitiesByPrefix(communityList);

                    // A synthetic group holding one entry with the escaped no-limit label is put
                    // in front, so in communityGroups every server group sits one index later than
                    // in the grouped result.
                    List<CommunityResponseEntity.CommunityEntity> list = new ArrayList<>();
                    // "不限"选项
                    CommunityResponseEntity.CommunityEntity entity = new CommunityResponseEntity.CommunityEntity();
                    entity.setCityname("\u4e0d\u9650");
                    list.add(0, entity);

                    CommunityGroupEntity group = new CommunityGroupEntity("\u4e0d\u9650", list);
                    communityGroups.add(0, group);


                    filterView.setZoneList(communityGroups);
                    popupFilterView.setZoneList(communityGroups);

                    communityIds = new ArrayList<>();
                    for (CommunityResponseEntity.CommunityEntity temp : communityList) {
                        communityIds.add(temp.getCommunityid());
                    }
                    // 请求参数中设置全部小区Id
                    requestParams.setCommunityid(communityIds.toArray(new String[communityIds.size()]));
                } else {
                    // A missing or empty community list shows the empty view and leaves the
                    // community parameter untouched.
                    onShowEmptyView(HouseRecommendActivity.this);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error, HouseRecommendActivity.this);
            }
        }));
    }


    /**
     * 按小区前缀对返回的小区进行分组，前缀相同的为同一组
     */
    private List<CommunityGroupEntity> groupCommunitiesByPrefix(List<CommunityResponseEntity.CommunityEntity> communities) {
        // A LinkedHashMap keeps groups in the order their prefix first appears; for example,
        // prefixes A, B, A give group A with two children, then group B with one.
        List<CommunityGroupEntity> result = new ArrayList<CommunityGroupEntity>();
        CommunityGroupEntity community;
        Map<String, List<CommunityResponseEntity.CommunityEntity>> communityMap = new LinkedHashMap<>();
        String key;
        for (CommunityResponseEntity.CommunityEntity temp : communities) {
            key = temp.getCommunityprefix();
            if (!communityMap.containsKey(key)) {
                communityMap.put(key, new ArrayList<CommunityResponseEntity.CommunityEntity>());
            }
            communityMap.get(key).add(temp);
        }
        for (Map.Entry<String, List<CommunityResponseEntity.CommunityEntity>> entry : communityMap.entrySet()) {
            community = new CommunityGroupEntity();
            community.setCityName(entry.getKey());
            community.setCommunityChildList(entry.getValue());
            result.add(community);
        }
        return result;
    }


    /**
     * Sends the current query and merges the answer by ptarget: first and refresh replace the
     * rows, load appends them; only first shows the full-screen loading view.
     */
    private void loadHouseList() {

        if ("first".equals(requestParams.getPtarget())) {
            onShowLoadingView();
        }


        Log.i(TAG, "\u8bf7\u6c42\u53c2\u6570: " + requestParams.toString());

        // The target is captured here because handlers may change requestParams before the
        // response arrives.
        final String target = requestParams.getPtarget();
        performRequest(houseRecommendApi.getHouseRecommendations(this, requestParams, new GSonRequest.Callback<HouseRecommendListEntity>() {
            @Override
            public void onResponse(HouseRecommendListEntity response) {

                onLoadingComplete();
                if (response != null) {

                    List<HouseRecommendListEntity.HouseRecommendEntity> tempList = response.getList();


                    // No items on a first page shows the empty image; on refresh or load the
                    // current rows stay and load-more is marked finished with no more pages.
                    if (tempList == null || tempList.isEmpty()) {
                        if ("first".equals(target)) {
                            adapter.clear();
                            showEmptyState();
                        } else {
                            mLoadMoreListViewContainer.loadMoreFinish(false, false);
                        }
                    } else {
                        showListState();

                        if ("refresh".equals(target) || "first".equals(target)) {
                            adapter.clear();
                        }

                        // More pages are assumed only when a full page came back: 15 items keeps
                        // load-more enabled, while 9 items ends it.
                        mLoadMoreListViewContainer.loadMoreFinish(false, tempList.size() >= Integer.parseInt("15"));
                        adapter.addItems(tempList);
                        if ("refresh".equals(target) || "first".equals(target)) {
                            // Goes back to the top after the rows were replaced.
                            mListView.setSelection(0);
                        }


                    }

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                onShowErrorView(error, HouseRecommendActivity.this);
            }
        }));
    }


    /**
     * Swaps the refresh frame for the empty image; showListState does the reverse, so only one of
     * the two is visible at a time.
     */
    private void showEmptyState() {
        refreshLayout.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void showListState() {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
    }

    /**
     * Reads the group position from filterView and uses the clicked position within that group's
     * child list.
     */
    private AdapterView.OnItemClickListener zoneItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            filterView.dismiss();
            popupFilterView.dismiss();

            //不限
            if (filterView.getCityposition() == 1) {
                filterView.setZoneText("\u4e0d\u9650");
                requestParams.setCommunityid(communityIds.toArray(new String[communityIds.size()]));
            } else {
                // Subtracting one maps the filter's group position onto communityGroups; for
                // example, group position 3 reads communityGroups index 2.
                int index = filterView.getCityposition() - 1;
                List<CommunityResponseEntity.CommunityEntity> children = communityGroups.get(index).getCommunityChildList();
                List<String> selectedIds = new ArrayList<>();
                String communityId = null;
                // The first child row stands for the whole group, so every child id of that group
                // is sent.
                if (position == 0) {//点击的是大类
                    filterView.setZoneText(communityGroups.get(index).getCityName());
                    for (CommunityResponseEntity.CommunityEntity aChildren : children) {
                        selectedIds.add(aChildren.getCommunityid());
                    }
                    requestParams.setCommunityid(selectedIds.toArray(new String[selectedIds.size()]));

                } else {
                    // Otherwise a single id is sent, taken from the child whose name matches the
                    // clicked row.
                    filterView.setZoneText((String) parent.getItemAtPosition(position));

                    for (CommunityResponseEntity.CommunityEntity child : children) {
                        if (parent.getItemAtPosition(position) == (child.getCommunityname())) {
                            communityId = child.getCommunityid();
                        } else {
                            communityId = communityId;
                        }
                    }
                    selectedIds.add(communityId);

                    requestParams.setCommunityid(selectedIds.toArray(new String[selectedIds.size()]));
                }
            }

            // 重置请求参数
            requestParams.setPtarget("first");
            requestParams.setPidt("-1");
            reloadWithDialog();
        }
    };

    private AdapterView.OnItemClickListener priceItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            filterView.dismiss();
            popupFilterView.dismiss();
            String priceSection = (String) parent.getItemAtPosition(position);

            filterView.setPriceText(priceSection);
            if (priceSection.contains("~")) {


                // For a range label such as 1000~2000, the text before the tilde becomes mincash
                // 1000 and the text after it becomes maxcash 2000.
                String minPrice = priceSection.substring(0, priceSection.indexOf("~"));
                String maxPrice = priceSection.substring(priceSection.indexOf("~") + 1, priceSection.length());

                requestParams.setMincash(minPrice);
                requestParams.setMaxcash(maxPrice);
            } else if (priceSection.contains("\u4ee5\u4e0a")) {//点击的是以上
                // For a label ending in the escaped suffix, the text before the suffix becomes
                // mincash and maxcash is sent empty; for example, 5000 followed by the suffix
                // gives mincash 5000.
                String minPrice = priceSection.substring(0, priceSection.indexOf("\u4ee5\u4e0a"));

                requestParams.setMincash(minPrice);
                requestParams.setMaxcash("");
            } else {//点击的是不限
                // Any other label sets both bounds to empty strings, whereas a new search sets
                // them to null.
                requestParams.setMincash("");
                requestParams.setMaxcash("");
            }

            // 重置请求参数
            requestParams.setPtarget("first");
            requestParams.setPidt("-1");
            reloadWithDialog();
        }
    };

    private AdapterView.OnItemClickListener typeItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            filterView.dismiss();
            popupFilterView.dismiss();
            String priceSection = (String) parent.getItemAtPosition(position);

            filterView.setTypeText(priceSection);

            // The list position doubles as the mode code: position 0 clears mode, and position 2
            // sends mode 2.
            if (position == 0) {//点击的是不限
                requestParams.setMode(null);
            } else {

                requestParams.setMode(String.valueOf(position));
            }

            // 重置请求参数
            requestParams.setPtarget("first");
            requestParams.setPidt("-1");
            reloadWithDialog();
        }
    };

    private AdapterView.OnItemClickListener sortItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            filterView.dismiss();
            popupFilterView.dismiss();

            // The displayed label is set on the filter first, then replaced by a server key for
            // positions 0 to 2; any later position would send the label itself as the sort.
            sortKey = (String) parent.getItemAtPosition(position);
            filterView.setSortText(sortKey);
            if (position == 0) {//点击的是发布时间
                sortKey = SORT_PUBLISH_TIME;

            } else if (position == 1) {//点击的是价格从低到高
                sortKey = SORT_MIN_PRICE;

            } else if (position == 2) {//点击的是价格从高到低
                sortKey = SORT_MAX_PRICE;
            }


            // 重置请求参数
            requestParams.setPtarget("first");
            requestParams.setPidt("-1");
            // Setting sortKey also switches the load-more cursor from house id to price.
            requestParams.setSort(sortKey);
            reloadWithDialog();
        }
    };

    /**
     * 显示加载对话框并重新加载房屋列表
     */
    private void reloadWithDialog() {
        Boolean showFilterView = true;
        showProgressDialog("\u52a0\u8f7d\u4e2d...");

        Log.i(TAG, "\u8bf7\u6c42\u53c2\u6570: " + requestParams.toString());

        // Unlike loadHouseList, it ignores ptarget and always replaces the adapter contents, so
        // callers reset the cursor first to get the first page.
        performRequest(houseRecommendApi.getHouseRecommendations(this, requestParams, new GSonRequest.Callback<HouseRecommendListEntity>() {
            @Override
            public void onResponse(HouseRecommendListEntity response) {

                removeProgressDialog();
                if (response != null) {


                    List<HouseRecommendListEntity.HouseRecommendEntity> tempList = response.getList();
                    showListState();
                    // An empty result clears the rows and shows the empty image; the load-more
                    // state is left as it was.
                    if (tempList == null || tempList.isEmpty()) {

                        adapter.clear();
                        showEmptyState();

                    } else {
                        showListState();
                        adapter.clear();
                        adapter.addItems(tempList);
                        mLoadMoreListViewContainer.loadMoreFinish(false, tempList.size() >= Integer.parseInt("15"));
                    }

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                onShowErrorView(error, HouseRecommendActivity.this);
            }
        }));
    }


    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, which looks up views in this layout.
        setXTContentView(R.layout.activity_house_recommend);
        hideXTActionBar();
        setStatusBarResource(R.color.white);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initView();
        initFilterData();

        loadHouseList();
    }

    @Override
    protected void onStart() {
        // Reports a module click on every start, including returns from the detail and search
        // screens.
        super.onStart();
        // 发送统计信息
        ClickStatistics.sendModuleClick(this, "homepagecommunityapi", null, null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows are adapter items, so the entity is sent whole as a Serializable extra under
        // ENTITY_EXTRA_KEY.
        HouseRecommendListEntity.HouseRecommendEntity item = (HouseRecommendListEntity.HouseRecommendEntity) parent.getItemAtPosition(position);

        Log.i(TAG, "itemClick:   " + item.toString());

        Intent intent = new Intent(this, RecommendDetailActivity.class);
        Bundle bd = new Bundle();
        bd.putSerializable(ENTITY_EXTRA_KEY, item);
        intent.putExtras(bd);

        startActivity(intent);

    }

    /**
     * Reloadable hook that repeats loadHouseList with whatever paging and filter values
     * requestParams holds at that moment.
     */
    @Override
    public void onReload() {
        loadHouseList();
    }

    void hideSoftKeyboard() {

        // Skipped when the window's soft input mode is already the hidden state; HIDE_NOT_ALWAYS
        // leaves open a keyboard that the user forced open.
        if (HouseRecommendActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            inputMethodManager.hideSoftInputFromWindow(searchTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
