/*
 * Shows travel entries fetched through TravelApi in a ListView, with an action-bar button that
 * opens TravelOrderListActivity. onCreate builds the action bar and list, then calls loadList. The
 * response's entries replace the contents of the list field, which was handed to the adapter, and
 * notifyDataSetChanged redraws the rows. Tapping a row opens one of three detail screens chosen by
 * the row's status, passing its rid. The public static needReload flag lets other code ask for one
 * reload on the next onResume.
 */
package com.dallarix.guanyinshan.property.activities.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.TravelListAdapter;
import com.dallarix.guanyinshan.property.travel.TravelApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.TravelListResponse;
import com.dallarix.guanyinshan.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

public class TravelLiveActivity extends BaseActivity {

    private static final String TAG = TravelLiveActivity.class.getSimpleName();

    private ListView mListView;

    private TravelListAdapter adapter;

    private TravelApi travelApi = new TravelApi();

    /**
     * The same instance is passed to the adapter in initView, so loadList refills it in place
     * rather than replacing it.
     */
    private List<TravelListResponse.TravelList> list = new ArrayList<>();

    /**
     * Only the exact string "1" triggers a reload in onResume; any other value, null included, is
     * ignored.
     */
    public static String needReload = "0";

    @Override
    public String setTag() {
        return TAG;
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_travel);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        getXTActionBar().showLeftImage();

        ImageView siftImg = new ImageView(this);
        siftImg.setImageResource(R.drawable.ic_sift);

        // The right-hand icon opens the order list; nothing is passed in the intent.
        getXTActionBar().setRightView(siftImg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TravelLiveActivity.this, TravelOrderListActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.list_view);
        // The divider height is in pixels, not dp.
        mListView.setDividerHeight(20);
        adapter = new TravelListAdapter(this, list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's item, which is cast to the entity type
                // used to fill list.
                TravelListResponse.TravelList item = (TravelListResponse.TravelList)parent.getItemAtPosition(position);

                // Status "1", "2" and "3" each open a different detail screen with the same "rid"
                // extra; a row with any other status, or a null status, does nothing when tapped.
                if("1".equals(item.getStatus())) {
                    Intent intent = new Intent(TravelLiveActivity.this, TravelDetailSignActivity.class);
                    intent.putExtra("rid", item.getRid());
                    startActivity(intent);
                } else if("2".equals(item.getStatus())) {
                    Intent intent = new Intent(TravelLiveActivity.this, TravelDetailLiveActivity.class);
                    intent.putExtra("rid", item.getRid());
                    startActivity(intent);
                } else if("3".equals(item.getStatus())) {
                    Intent intent = new Intent(TravelLiveActivity.this, TravelDetailOverActivity.class);
                    intent.putExtra("rid", item.getRid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_travel_live);
        initActionBar();
        initView();
        // The first load happens here, so onResume only reloads when needReload was set to "1".
        loadList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ClickStatistics.sendModuleClick(this, "tourlistapi", null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset only after loadList is called, so one request marks exactly one
        // reload.
        if("1".equals(needReload)){
            loadList();
            needReload = "0";
        }
    }

    private void loadList() {
        onShowLoadingView();
        // The request's result arrives in the callback, which shows the list, an error view or an
        // empty view; each of the last two retries through loadList.
        performRequest(travelApi.getTravelList(this, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((TravelListResponse)response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error, new Reloadable() {
                    @Override
                    public void onReload() {
                        loadList();
                    }
                });
            }

            public void handleResponse(TravelListResponse response) {
                // A null or empty list shows the empty view instead, and the current rows are not
                // touched.
                if(response.getList() != null && response.getList().size() > 0) {
                    onLoadingComplete();
                    if(list != null && list.size() > 0){
                        list.clear();
                    }
                    list.addAll(response.getList());
                    adapter.notifyDataSetChanged();
                } else {
                    onShowEmptyView(new Reloadable() {
                        @Override
                        public void onReload() {
                            loadList();
                        }
                    });
                }
            }
        }));
    }

}
