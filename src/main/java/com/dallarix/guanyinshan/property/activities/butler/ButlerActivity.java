/*
 * Shows butler entries grouped into category tabs. onCreate reads the rid and drill-type extras,
 * then loadTypeList fetches the categories. When that succeeds, each category becomes a scrollable
 * tab and the first category's entries are requested. Picking a tab, or an OK result for request
 * code 0x10, reloads entries for selectedTypeCode into butlerList, which backs the adapter. The
 * type-list request uses the base class's loading and empty views, while the entry request toggles
 * a local progress container, the list and a clickable empty or error image.
 */
package com.dallarix.guanyinshan.property.activities.butler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.ButlerAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.ButlerEntity;
import com.dallarix.guanyinshan.property.entities.ButlerTypeListEntity;
import com.dallarix.guanyinshan.property.entities.request.ButlerRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.url.butler.ButlerApi;

import java.util.ArrayList;
import java.util.List;

public class ButlerActivity extends BaseActivity implements Drillable {

    private static final String TAG = ButlerActivity.class.getSimpleName();

    /**
     * Checked in onActivityResult, where an OK result with data triggers a reload of the current
     * category.
     */
    public static final int REQUEST_CODE_BUTLER = 0x10;
    private ButlerAdapter adapter;

    private TabLayout tabLayout;

    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced, and
     * notifyDataSetChanged makes the change visible.
     */
    private List<ButlerEntity> butlerList = new ArrayList<ButlerEntity>();
    /**
     * Positions here match tab positions, because tabs are added in this list's order;
     * onTabSelected relies on that to map a tab to its type code.
     */
    private List<ButlerTypeListEntity.TypeList> typeList = new ArrayList<ButlerTypeListEntity.TypeList>();

    /**
     * Stays null until the type list loads; after that it is set from the first type or the
     * selected tab.
     */
    private String selectedTypeCode;

    /**
     * Only read by loadTypeList, to decide whether the base loading view is shown before the
     * request.
     */
    private boolean showLoading = true;

    private ListView listView;

    private ImageView mProgress;
    private LinearLayout mProgressContainer;
    // Shows the empty or error image and retries on click
    private TextView typeText;
    private String id;
    private static final String EXTRA_RID = "extra.rid";

    /**
     * Replaced in onCreate by the "drill_type" extra, so it holds whatever the starting intent
     * passed.
     */
    private String drillType = "";

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Reads the extra under the same key that makeDrillIntent writes, so an intent built there
        // carries its rid here.
        id = getIntent().getStringExtra(EXTRA_RID);
        drillType = getIntent().getStringExtra("drill_type");
        super.onCreate(savedInstanceState);

        setXTContentView(R.layout.activity_butler);

        getWindowManager();
        initActionBar();
        initView();
        // Starts the load chain; entries are only requested once a type code exists.
        loadTypeList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, including returns from other screens, so each return sends
        // another click record with the same id and drill type.
        ClickStatistics.sendModuleClick(this,"butlerlistapi",id,drillType);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new ButlerAdapter(this, butlerList);
        listView.setAdapter(adapter);
        mProgressContainer = (LinearLayout) findViewById(R.id.progress_container);
        mProgress = (ImageView) findViewById(R.id.progress);
        typeText = (TextView) findViewById(R.id.type_text);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showProgress();
                // Example: with types A, B, C added as tabs 0, 1, 2, choosing tab 1 loads B's
                // code.
                selectedTypeCode = typeList.get(tab.getPosition()).getTypecode();
                loadButlerList(selectedTypeCode);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The typeCode is captured as final, so the retry listeners below reload the same category
     * that failed.
     */
    private void loadButlerList(final String typeCode) {
        ButlerApi butlerApi = new ButlerApi();
        ButlerRequestEntity butlerRequestEntity = new ButlerRequestEntity();
        butlerRequestEntity.setTypecode(typeCode);

        performRequest(butlerApi
                .getButlerList(this, butlerRequestEntity, new GSonRequest.Callback<ButlerEntity.ButlerListEntity>() {
                    @Override
                    public void onResponse(ButlerEntity.ButlerListEntity response) {
                        handleButlerList(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called first so the progress animation stops; showErrorView then hides
                        // the list again and shows the error image.
                        hideProgress();
                        showErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showProgress();
                                loadButlerList(typeCode);
                            }
                        });
                    }

                    public void handleButlerList(ButlerEntity.ButlerListEntity response) {
                        hideProgress();
                        // A null response, a null list and an empty list all count as empty and
                        // show the retry image instead of the list.
                        if (response == null || response.getList() == null || response.getList().size() <= 0) {
                            showEmptyView(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showProgress();
                                    loadButlerList(typeCode);
                                }
                            });
                        } else {
                            if (adapter != null)
                                adapter.clear();
                            if (butlerList != null && butlerList.size() > 0)
                                butlerList.clear();
                            // Fills the list the adapter was built with, so the adapter is
                            // notified next rather than given a new list.
                            butlerList.addAll(response.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    /**
     * Matches showErrorView except for the background drawable; both make typeText the retry
     * target.
     */
    private void showEmptyView(View.OnClickListener listener) {
        mProgressContainer.setVisibility(View.GONE);
        typeText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        typeText.setBackgroundResource(R.drawable.empty_img);
        typeText.setOnClickListener(listener);
    }

    private void showErrorView(View.OnClickListener listener) {
        mProgressContainer.setVisibility(View.GONE);
        typeText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        typeText.setBackgroundResource(R.drawable.error_img);
        typeText.setOnClickListener(listener);
    }

    /**
     * The cast requires the progress view's background to be an AnimationDrawable; any other
     * drawable would throw here and in showProgress.
     */
    protected void hideProgress() {
        mProgressContainer.setVisibility(View.GONE);
        typeText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        AnimationDrawable anim = (AnimationDrawable) mProgress.getBackground();
        if (anim.isRunning()) {
            anim.stop();
        }
    }

    protected void showProgress() {
        mProgressContainer.setVisibility(View.VISIBLE);
        typeText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        AnimationDrawable anim = (AnimationDrawable) mProgress.getBackground();
        if (!anim.isRunning()) {
            anim.start();
        }
    }

    public void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_butler);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }

    /**
     * Uses the base class's loading, empty and error handling rather than the local progress
     * container used for entries.
     */
    private void loadTypeList() {
        if (showLoading) {
            onShowLoadingView();
        }
        ButlerApi butlerApi = new ButlerApi();
        performRequest(butlerApi
                .getButlerTypeList(this, new GSonRequest.Callback<ButlerTypeListEntity>() {
                    @Override
                    public void onResponse(ButlerTypeListEntity response) {
                        handleTypeList(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onLoadingComplete();
                        showErrorMsg(error);
                    }

                    public void handleTypeList(ButlerTypeListEntity response) {
                        onLoadingComplete();
                        // On empty, the base empty view's reload calls this method again; typeList
                        // was not filled on that path, so a retry starts from an empty list.
                        if (response == null || response.getList() == null || response.getList().size() <= 0) {
                            onShowEmptyView(new Reloadable() {
                                @Override
                                public void onReload() {
                                    loadTypeList();
                                }
                            });
                        } else {
                            // Appends to typeList, which is only filled on this success path, so
                            // tabs and list entries stay in step.
                            typeList.addAll(response.getList());
                            for (int i = 0; i < typeList.size(); i++) {
                                tabLayout.addTab(tabLayout.newTab().setText(typeList.get(i).getTypevalue()));
                            }
                            // Scrollable mode lets any number of tabs fit, since the count comes
                            // from the server.
                            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                            // load contents of typeList.get(0).getTypecode()
                            selectedTypeCode = typeList.get(0).getTypecode();
                            loadButlerList(selectedTypeCode);
                        }
                    }

                }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE_BUTLER with RESULT_OK and non-null data reloads. The reload skips
        // showProgress, so the list stays visible while it runs.
        switch (requestCode) {
            case REQUEST_CODE_BUTLER:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    loadButlerList(selectedTypeCode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Intent makeDrillIntent(String rid) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RID, rid);

        return intent;
    }
}
