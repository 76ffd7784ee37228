/*
 * Shows a paged payment history for one house and customer, and opens a detail screen when a row
 * is tapped. The ids and the house name come from the starting intent, and the first page is
 * requested as soon as the view is set up. Each request is a form POST whose parameters carry a
 * JSON body built from the current page. The reply is stripped of markup and parsed with Gson; it
 * replaces the list for page 1 and is appended for later pages. Pull-to-refresh resets page to 1,
 * load-more advances it up to the page count from the last reply, and failures either step page
 * back or show the empty image.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.activities.opendoor.ListDividerDecoration;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PropertyMgmtFeeHistoryActivity extends BaseActivity {

    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @Bind(R.id.imageView_empty)
    ImageView imageViewEmpty;

    /**
     * The same list object the adapter reads, so it is edited in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<PropertyMgmtFeeHistoryRespEntity.PropertyMgmtFeeHistoryItemRespEntity> listData;

    /**
     * One-based number of the page most recently requested.
     */
    private int page = 1;
    /**
     * Upper bound for load-more. It starts at 5 and is replaced by getPageCount from each
     * non-empty reply.
     */
    private int pageTotal = 5;

    private String resId;
    private String cstId;
    private String houseName;

    private PropertyMgmtFeeAdapter mAdapter;

    @Override
    public String setTag() {
        return "PropertyMgmtFeeHistoryActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_property_mgmt_fee_history);

        initActionBar();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a module click under the same service name used in the request.
        ClickStatistics.sendModuleClick(this, "UserRev2_Service_GetFnpaidByResIDCstID", null, null);
    }

    private void initView() {
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLoadingListener(xLoadingListener);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(0);
        mRecyclerView.addItemDecoration(new ListDividerDecoration(this,LinearLayoutManager.VERTICAL));

        // Read once here and reused for every page request.
        resId = getIntent().getStringExtra("resId");
        cstId = getIntent().getStringExtra("cstId");
        houseName = getIntent().getStringExtra("houseName");

        listData = new ArrayList<>();
        // Built after houseName is read, since the adapter keeps it for every row.
        mAdapter = new PropertyMgmtFeeAdapter(this,listData,houseName);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(itemClickListener);

        requestData();
    }

    /**********************************************************
     * request data
     ***********************************************************/
    private void requestData() {
        String url = ApiUrls.ErpServiceApi.etsServiceUrl;
        // The page and the params are taken now, not when the request is sent or answered, since
        // load-more and refresh change the field page in between.
        final int requestPage = page;
        final Map<String, String> params = getRequestParams();

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // strip any markup wrapped around the JSON body
                        String responseStr = Pattern.compile("<.+?>", Pattern.DOTALL).matcher(response).replaceAll("").trim();
                        Gson gson = new Gson();
                        PropertyMgmtFeeHistoryRespEntity respEntity;
                        try {
                            // Malformed JSON is treated like an empty reply.
                            respEntity = gson.fromJson(responseStr, PropertyMgmtFeeHistoryRespEntity.class);
                        } catch (JsonParseException e) {
                            respEntity = null;
                        }
                        // An empty page is handled like an error, see showError.
                        if (respEntity != null && respEntity.getFnpaidDet() != null && respEntity.getFnpaidDet().size() > 0) {

                            imageViewEmpty.setVisibility(View.GONE);

                            // Limits later load-more calls.
                            pageTotal = respEntity.getPageCount();

                            bindView(requestPage, (ArrayList<PropertyMgmtFeeHistoryRespEntity.PropertyMgmtFeeHistoryItemRespEntity>) respEntity.getFnpaidDet());

                        } else {
                            showError(requestPage);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors take the same path as an empty page.
                        showError(requestPage);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the map built when the request was created, not one rebuilt at send
                // time.
                return params;
            }
        };

        performRequest(request);
    }

    /**
     * A failed first page clears the list and shows the empty image. A failed later page keeps the
     * rows shown and, if it is still the current page, steps page back so the next load-more asks
     * for it again.
     */
    private void showError(int requestPage) {
        // Example: page 3 fails while page is still 3, so page becomes 2 and the next load-more
        // asks for 3 again. If a refresh has already reset page to 1, it is left alone.
        if (requestPage > 1) {
            if (page == requestPage) {
                page--;
            }
            return;
        }
        listData.clear();
        mAdapter.notifyDataSetChanged();

        imageViewEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * The rows of listDataSource are copied into listData; listDataSource itself is not kept.
     */
    private void bindView(int requestPage, ArrayList<PropertyMgmtFeeHistoryRespEntity.PropertyMgmtFeeHistoryItemRespEntity> listDataSource) {

        // The reply to a page-1 request replaces the list, and later pages append to it.
        if (requestPage == 1) {
            listData.clear();
            listData.addAll(listDataSource);
        } else {
            listData.addAll(listDataSource);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the page field, so page must be set before this is called. The resource and customer
     * ids, a page size of 15 and the page go into a JSON body sent as p7; p0 names the service and
     * p1 to p6 are sent empty.
     */
    private Map<String, String> getRequestParams() {
        PropertyMgmtFeeHistoryReqEntity entity = new PropertyMgmtFeeHistoryReqEntity();
        entity.setResID(resId);
        entity.setCstID(cstId);
        entity.setPageSize("15");
        entity.setPage(String.valueOf(page));

        Gson gson = new Gson();
        String p7 = gson.toJson(entity);

        Map<String, String> map = new HashMap<>();
        map.put("strToken", "STR_TOKEN_PLACEHOLDER");
        map.put("p0", "UserRev2_Service_GetFnpaidByResIDCstID");
        map.put("p1", "");
        map.put("p2", "");
        map.put("p3", "");
        map.put("p4", "");
        map.put("p5", "");
        map.put("p6", "");
        map.put("p7", p7);
        return map;
    }
    /**********************************************************
     * end of request data
     ***********************************************************/

    /**********************************************************
     * methods for recyclerView
     ***********************************************************/
    private XRecyclerView.LoadingListener xLoadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Restarting at 1 makes the reply replace the list instead of appending to it.
            page = 1;
            requestData();
            mRecyclerView.refreshComplete();
        }

        @Override
        public void onLoadMore() {

            // Example: with page 2 and pageTotal 5, page becomes 3 and that page is requested. At
            // page 5 no request is made and the loading footer is closed.
            if (page < pageTotal) {
                mRecyclerView.loadMoreComplete();
                page++;
                requestData();
                mRecyclerView.refreshComplete();
            } else {
                mAdapter.notifyDataSetChanged();
                mRecyclerView.loadMoreComplete();
            }
        }
    };

    /**
     * position comes from the row tag set by the adapter and indexes listData, which is the
     * adapter's own list.
     */
    private PropertyMgmtFeeAdapter.OnItemClickListener itemClickListener = new PropertyMgmtFeeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(PropertyMgmtFeeHistoryActivity.this, PropertyMgmtFeeHistoryDetailActivity.class);
            // Hands the house name and the row's payment id, fill date and code to the detail
            // screen as extras.
            intent.putExtra("houseName", houseName);
            intent.putExtra("fnPaidID", listData.get(position).getFnPaidID());
            intent.putExtra("date", listData.get(position).getFillDate());
            intent.putExtra("pCode", listData.get(position).getPCode());
            startActivity(intent);
        }
    };


    /**********************************************************
     * end of methods for recyclerView
     ***********************************************************/

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_maintenance_fee_history);
    }
}
