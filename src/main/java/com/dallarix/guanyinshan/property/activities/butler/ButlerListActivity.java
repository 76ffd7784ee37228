/*
 * Loads the full butler list in a single request and shows it through ButlerAdapter, with a
 * loading, empty or error view until data arrives. The empty and error views use this activity as
 * their Reloadable, so a reload repeats the same request. A REQUEST_CODE_RATING result from
 * ButlerGradeActivity carries a new rating and the list position, and that row is updated in
 * place.
 */
package com.dallarix.guanyinshan.property.activities.butler;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.ButlerAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.entities.ButlerEntity;
import com.dallarix.guanyinshan.property.entities.request.ButlerRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.url.butler.ButlerApi;

import java.util.ArrayList;
import java.util.List;

public class ButlerListActivity extends BaseActivity implements Reloadable, Drillable {
    private static final String TAG = ButlerListActivity.class.getSimpleName();

    /**
     * Results under this code are read with the extras keys from ButlerGradeActivity.
     */
    public static final int REQUEST_CODE_RATING = 16;

    private boolean loadingEnabled = true;

    private ButlerAdapter adapter;

    private ListView butlerList;

    private List<ButlerEntity> butlers = new ArrayList<>();

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_butler_old);

        initActionBar();

        loadButlers();

        initView();
    }

    public void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_butler);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }

    public void initView() {
        butlerList = (ListView) findViewById(R.id.butler_list);
    }

    /**
     * The loading view is shown only while loadingEnabled is true.
     */
    private void loadButlers() {
        if (loadingEnabled) onShowLoadingView();

        ButlerApi butlerApi = new ButlerApi();
        performRequest(butlerApi.getButlerList(this,
                new ButlerRequestEntity(), new GSonRequest.Callback<ButlerEntity.ButlerListEntity>() {
            @Override
            public void onResponse(ButlerEntity.ButlerListEntity response) {
                onButlersLoaded(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                onShowErrorView(error, ButlerListActivity.this);
            }

            public void onButlersLoaded(ButlerEntity.ButlerListEntity butlerList) {

                // A null response, a null list and an empty list all lead to the empty view, whose
                // reload calls onReload.
                if (butlerList != null && butlerList.getList() != null && butlerList.getList().size() > 0) {
                    onLoadingComplete();

                    // The adapter is built over this same list, so the later edits in updateRating
                    // show after notifyDataSetChanged.
                    butlers = butlerList.getList();
                    adapter = new ButlerAdapter(ButlerListActivity.this, butlers);
                    ButlerListActivity.this.butlerList.setAdapter(adapter);
                } else {
                    onShowEmptyView(ButlerListActivity.this);
                }
            }
        }));
    }

    public void reloadButlers() {
        loadButlers();
    }

    @Override
    public void onReload() {
        loadButlers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_RATING:
                // A result without RESULT_OK, for example when no comment was posted, or without
                // data leaves the list unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    String rating = data.getStringExtra(ButlerGradeActivity.EXTRA_RESULT_RATING);
                    int position = data.getIntExtra(ButlerGradeActivity.EXTRA_RESULT_POSITION, -1);
                    updateRating(position, rating);
                }
                break;
        }
    }

    private void updateRating(int position, String rating) {
        // -1 means no position came back. Any other value must be a valid index into butlers.
        if (position != -1) {
            butlers.get(position).setLevelscore(rating);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Intent makeDrillIntent(String name) {
        // Returns an empty Intent whatever name is passed.
        return new Intent();
    }
}
