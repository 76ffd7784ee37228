/*
 * Shows the line items of one past property-fee payment. onCreate binds the views and reads the
 * payment's date, code and id from the launching intent. It then puts the date and code into a
 * list header, attaches an adapter over listData and posts a single request to
 * ApiConfig.EtsServiceUrl. The response handler strips markup, parses a JSON array of detail
 * entities and appends them to listData. A network error, unparsable text or an empty array
 * instead clears the list and shows the empty image. The POST body is a fixed form of p0 to p7
 * fields, and p7 carries the payment id as JSON.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.opendoor.ListDividerDecoration;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.api.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @Desc : 物业费缴费历史明细
 */
public class PropertyMgmtFeeHistoryDetailActivity extends BaseActivity {

    /**
     * ButterKnife.bind in initView fills these, so they are null before that call; they cannot be
     * private because the binder assigns them directly.
     */
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @Bind(R.id.imageView_empty)
    ImageView imageViewEmpty;

    /**
     * Read once from the launching intent in initView; a missing extra leaves the field null.
     */
    private String houseName;
    private String date;
    private String fnPaidID;
    private String pCode;
    /**
     * The same instance is handed to mAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<PropertyMgmtFeeHistoryDetailRespEntity> listData;
    private PropertyMgmtFeeDetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because ButterKnife.bind and findViewById need
        // these views to exist.
        setXTContentView(R.layout.activity_property_mgmt_fee_history);
        initActionBar();
        initView();
    }

    private void initView() {
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Refresh and load-more are turned off because this screen loads one fixed result set
        // once.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);

        houseName = getIntent().getStringExtra("houseName");
        fnPaidID = getIntent().getStringExtra("fnPaidID");
        date = getIntent().getStringExtra("date");
        pCode = getIntent().getStringExtra("pCode");

        // The content root is passed only to supply layout params (attachToRoot is false);
        // addHeaderView then places the header above the rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.row_property_mgmt_fee_history_detail_header, (ViewGroup) findViewById(android.R.id.content), false);
        mRecyclerView.addHeaderView(headerView);

        TextView mTvDate = (TextView) headerView.findViewById(R.id.textView_date);
        mTvDate.setText(date);

        TextView mTvID = (TextView) headerView.findViewById(R.id.textView_id);
        // The format string takes one argument, filled with the payment code; a null pCode is
        // printed as "null".
        mTvID.setText(String.format(getString(R.string.prompt_pay_for_history_item_id), pCode));

        // Must exist before the adapter is built, since the adapter receives this exact list.
        listData = new ArrayList<>();
        mRecyclerView.addItemDecoration(new ListDividerDecoration(this, 1));

        mAdapter = new PropertyMgmtFeeDetailAdapter(this, listData, houseName);
        mRecyclerView.setAdapter(mAdapter);

        // Called last so the adapter and the empty image are ready before any response arrives.
        requestData();
    }

    private void requestData() {
        String url = ApiConfig.EtsServiceUrl;

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    public void onResponse(String response) {
                        // The service wraps its JSON in markup; strip all tags before parsing
                        String newString = Pattern.compile("<.+?>", Pattern.DOTALL).matcher(response).replaceAll("").trim();
                        // Empty text after stripping makes fromJson return null, which the check
                        // below handles; malformed text is treated the same way.
                        ArrayList<PropertyMgmtFeeHistoryDetailRespEntity> entity;
                        try {
                            // The anonymous TypeToken subclass keeps the generic ArrayList element
                            // type, which Gson needs to build detail entities rather than maps.
                            entity = new Gson().fromJson(newString, new TypeToken<ArrayList<PropertyMgmtFeeHistoryDetailRespEntity>>() {
                            }.getType());
                        } catch (JsonParseException e) {
                            entity = null;
                        }
                        // A well-formed but empty array is shown the same way as a failure.
                        if (entity == null || entity.size() <= 0) {
                            showError();
                            return;
                        }
                        imageViewEmpty.setVisibility(View.GONE);
                        // Rows are appended rather than replaced; requestData runs only from
                        // initView, so each screen instance loads them once.
                        listData.addAll(entity);
                        mAdapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures end in the same empty state as a bad reply.
                        showError();
                    }
                }
        ) {

            // Volley calls getParams to build the form-encoded body of this POST request.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                return getRequestParams();
            }

        };

        performRequest(request);
    }

    /**
     * Removes any rows already shown and reveals the empty image; used for failed, unparsable and
     * empty replies alike.
     */
    private void showError() {
        listData.clear();
        mAdapter.notifyDataSetChanged();
        imageViewEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Gson skips null fields by default, so the unset Trading field is left out. A payment id of
     * 123 gives p7 = {"FnPaidID":"123"}, and a null id gives {}. p0 names the service method, and
     * p1 to p6 are sent as empty strings.
     */
    private Map<String, String> getRequestParams() {
        PropertyMgmtFeeHistoryDetailReqEntity entity = new PropertyMgmtFeeHistoryDetailReqEntity();
        entity.setFnPaidID(fnPaidID);
        String Trading = new Gson().toJson(entity);

        Map<String, String> params = new HashMap<>();
        params.put("strToken", "YOUR_STR_TOKEN");
        params.put("p0", "UserRev2_Service_GetFnpaidProof");
        params.put("p1", "");
        params.put("p2", "");
        params.put("p3", "");
        params.put("p4", "");
        params.put("p5", "");
        params.put("p6", "");
        params.put("p7", Trading);
        return params;
    }

    @Override
    public String setTag() {
        return "PropertyMgmtFeeHistoryActivity";
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("缴费明细");
    }


}
