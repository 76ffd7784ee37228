/*
 * Shows one house inspection record: reads its id from the launching intent, fetches the details
 * through HouseInspectorApi, and fills a location label, a status badge and a comment list.
 * onCreate reads the extras before loadDetail so that the request carries rid. An error shows the
 * base error view and a null response shows the empty view; both offer a reload that runs the
 * request again. As a Drillable, makeDrillIntent builds an intent carrying an id under the same
 * rid key.
 */
package com.dallarix.guanyinshan.property.activities.houseinspector;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.CommentAdapter3;
import com.dallarix.guanyinshan.property.houseinspector.HouseInspectorApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.entities.HouseInspectorResponse;
import com.dallarix.guanyinshan.property.entities.request.HouseInspectorRequest;
import com.dallarix.guanyinshan.property.network.GSonRequest;

public class HouseInspectorDetailActivity extends BaseActivity implements Drillable {

    private static final String TAG = HouseInspectorDetailActivity.class.getSimpleName();
    @Override
    public String setTag() {
        return TAG;
    }

    private HouseInspectorApi mRequester = new HouseInspectorApi();

    private TextView mRoomNameView;
    private TextView mTypeView;
    private String rid;
    private CommentAdapter3 mCommentAdapter;

    /**
     * These defaults hold only when there is no intent; getStringExtra returns null for a missing
     * key and overwrites them.
     */
    private String mIsDrill = "";
    private String drillType = "";

    private void readIntentExtras() {
        Intent intent = getIntent();

        // Without an intent, rid stays null and the request is sent with a null id.
        if (intent != null) {
            rid = intent.getStringExtra(HouseInspectorActivity.EXTRA_RID);
            mIsDrill = intent.getStringExtra("isdrill");
            drillType = intent.getStringExtra("drill_type");
        }
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_house_detail);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }

    private ListView mListView;

    private void initView() {
        mRoomNameView = (TextView) findViewById(R.id.room_name);
        mTypeView = (TextView) findViewById(R.id.type_text);
        mListView = (ListView) findViewById(R.id.content_list);
    }

    private void loadDetail() {
        // The loading view appears before the request, and both callback paths call
        // onLoadingComplete before showing content, an empty view or an error view.
        onShowLoadingView();
        HouseInspectorRequest request = new HouseInspectorRequest();
        request.setId(rid);
        performRequest(mRequester.getHouseInspectors(this, request, new GSonRequest.Callback<HouseInspectorResponse>() {
            @Override
            public void onResponse(HouseInspectorResponse response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadingComplete();
                // The reload repeats the whole loadDetail, loading view included.
                onShowErrorView(error, new Reloadable() {
                    @Override
                    public void onReload() {
                        loadDetail();
                    }
                });
            }


            // This is a helper inside the callback, not an override. onResponse hands every
            // response to it so that the null check lives in one place.
            public void handleResponse(HouseInspectorResponse response) {
                onLoadingComplete();
                if (response != null) {
                    showDetail(response);
                } else {
                    onShowEmptyView(new Reloadable() {
                        @Override
                        public void onReload() {
                            loadDetail();
                        }
                    });
                }
            }

        }));
    }


    private void showDetail(HouseInspectorResponse model) {
        // The label is cleared first, so an empty location never leaves the text of an earlier
        // load.
        mRoomNameView.setText("");
        if (!TextUtils.isEmpty(model.getLocation())) {
            mRoomNameView.setText(model.getLocation());
        }

        // The badge is made visible on every load because statuses 4 and 5 hide it.
        mTypeView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(model.getStatus())) {

            // A status that is not numeric makes Integer.valueOf throw NumberFormatException.
            // Codes outside 0 to 5 match no case, so the badge stays visible with the text and
            // colours it already had. Status 3 is drawn the same as status 0.
            switch (Integer.valueOf(model.getStatus())){
                case 0:  //待整改
                    mTypeView.setText("待整改");
                    mTypeView.setTextColor(getResources().getColor(R.color.logo_yellow));
                    mTypeView.setBackgroundResource(R.drawable.house_yellow_fillet_bg);
                    break;
                case 1:  //整改中
                    mTypeView.setText("整改中");
                    mTypeView.setTextColor(getResources().getColor(R.color.blue));
                    mTypeView.setBackgroundResource(R.drawable.house_blue_fillet_bg);
                    break;
                case 2:  //已完成
                    mTypeView.setText("已完成");
                    mTypeView.setTextColor(getResources().getColor(R.color.green));
                    mTypeView.setBackgroundResource(R.drawable.house_green_fillet_bg);
                    break;
                case 3:
                    mTypeView.setText("待整改");
                    mTypeView.setTextColor(getResources().getColor(R.color.logo_yellow));
                    mTypeView.setBackgroundResource(R.drawable.house_yellow_fillet_bg);
                    break;
                case 4:
                    mTypeView.setVisibility(View.GONE);
                    break;
                case 5:
                    mTypeView.setVisibility(View.GONE);
                    break;

            }

        }


        // The adapter is set only when there is at least one comment, so an empty or null list
        // leaves the ListView unchanged.
        if (model.getComments() != null  && model.getComments().size() > 0) {
            mCommentAdapter = new CommentAdapter3(this, model.getComments());
            mListView.setAdapter(mCommentAdapter);
            // A divider height of 0 removes the lines between comments.
            mListView.setDividerHeight(0);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_house_inspector_detail);
        initActionBar();
        readIntentExtras();
        initView();
        loadDetail();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public Intent makeDrillIntent(String data) {
        // The intent names no target component. It stores data under "rid", the same value as
        // EXTRA_RID, so an id such as "42" is what readIntentExtras reads back.
        Intent intent = new Intent();
        intent.putExtra("rid", data);
        return intent;
    }

}
