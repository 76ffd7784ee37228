/*
 * Lets the user pick at most one exchange voucher from a list and returns the choice to the
 * launching screen. onCreate reads the current choice (rid) and the amount due (allmoney) from the
 * intent, then loads the list through TheIntegralApi, showing loading, error-with-retry or empty
 * views around the request. When the list arrives, the earlier choice is marked again. Each tap
 * toggles one row and keeps mRid, mCash and mIntegral in step with the single selected row. The
 * back button returns those three values with result code 1, unless the chosen voucher's cash is
 * larger than allmoney, in which case a toast asks for another choice.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.TheIntegralAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.entities.TheIntegralResponseEntity;
import com.dallarix.guanyinshan.property.entities.TheIntegralResponseEntity.TheIntegral;
import com.dallarix.guanyinshan.property.fee.TheIntegralApi;
import com.dallarix.guanyinshan.property.network.GSonRequest;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TheIntegralActivity extends BaseActivity implements View.OnClickListener,
        Reloadable {

    private static final String TAG = TheIntegralActivity.class.getSimpleName();
    private TheIntegralApi mDataModel = new TheIntegralApi();
    /**
     * The rows shown by mAdapter; each successful load replaces this list and builds a new adapter
     * over it, so the click handler always edits the list the adapter draws from.
     */
    private ArrayList<TheIntegral> mResponseEntity = new ArrayList<>();

    private ListView mList;
    private TextView mBack;
    /**
     * Empty strings mean no voucher is chosen, and onClick branches on mCash being empty; onCreate
     * overwrites mRid with the intent's value.
     */
    private String mRid = "";
    private String mCash = "";
    private String mIntegral = "";
    private Intent lastIntent;
    /**
     * The amount due from the intent; it is parsed as a number only when a voucher is chosen.
     */
    private String allmoney = "";
    private TheIntegralAdapter mAdapter;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_the_integral);
        mRid = getIntent().getStringExtra("rid");
        allmoney = getIntent().getStringExtra("allmoney");

        // Kept so that onClick returns the launching intent itself, with the choice added as
        // extras.
        lastIntent = getIntent();
        initActionBar();
        initView();
        uiAction();

        requestRefreshData();
    }

    private void requestRefreshData() {

        // Shown before the request and dismissed by onLoadingComplete or replaced by the error
        // view.
        onShowLoadingView();

        performRequest(mDataModel.createRequest(this,
                new GSonRequest.Callback<TheIntegralResponseEntity>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error view gets its own Reloadable that runs this same request
                        // again.
                        TheIntegralActivity.this.onShowErrorView(error,
                                new Reloadable() {

                                    @Override
                                    public void onReload() {
                                        requestRefreshData();
                                    }
                                });
                    }

                    @Override
                    public void onResponse(TheIntegralResponseEntity response) {

                        // The loading view is dismissed first; a null body then does nothing
                        // further.
                        TheIntegralActivity.this.onLoadingComplete();

                        if (response != null) {

                            if (response.getPropertys().size() != 0) {
                                // The old list is emptied and dropped for the reply's list, and a
                                // new adapter is built over the new rows.
                                mResponseEntity.clear();
                                mResponseEntity = (ArrayList<TheIntegral>) response.getPropertys();
                                mAdapter = new TheIntegralAdapter(mResponseEntity, TheIntegralActivity.this);
                                mList.setAdapter(mAdapter);
                                // Restore the previously chosen voucher
                                if (!"".equals(mRid)) {
                                    for (int i = 0; i < mResponseEntity.size(); i++) {
                                        if (mRid.equals(mResponseEntity.get(i).getRid())) {
                                            // Both the ListView's checked state and the entity's
                                            // flag are set, so the next tap's toggle sees this row
                                            // as selected.
                                            mList.setItemChecked(i, true);
                                            mResponseEntity.get(i).setIsSelect(true);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Passing the activity as the Reloadable sends a retry from the
                                // empty view to onReload.
                                TheIntegralActivity.this.onShowEmptyView(TheIntegralActivity.this);
                            }
                        }
                    }
                }
        ));
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.back_btn);
        mList = (ListView) findViewById(R.id.listView);
    }

    private void uiAction() {
        mBack.setOnClickListener(this);
        // Single-choice mode lets the ListView hold at most one checked row, matching the
        // one-voucher rule kept on the entity flags.
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setDividerHeight(0);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TheIntegral mEntity = (TheIntegral) parent.getItemAtPosition(position);

                // Flips the tapped row's flag in place; the same object comes back, so the check
                // below reads its new state.
                TheIntegral mTheIntegral = changeCheck(mEntity);

                // Newly selected: copy its values and clear the flag on every other row. For
                // example, with A selected, tapping B sets B's flag, then the loop clears A and
                // keeps B.
                if (mTheIntegral.isSelect()) {
                    mRid = mTheIntegral.getRid();
                    mCash = mTheIntegral.getCash();
                    mIntegral = mTheIntegral.getIntegralnum();
                    for (int i = 0; i < mResponseEntity.size(); i++) {
                        if (mRid.equals(mResponseEntity.get(i).getRid())) {
                            mResponseEntity.get(i).setIsSelect(true);
                        } else {
                            mResponseEntity.get(i).setIsSelect(false);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Tapping the selected row again deselects it, so the choice is reset to empty
                    // and no row stays flagged.
                    mRid = "";
                    mCash = "";
                    mIntegral = "";
                    for (int i = 0; i < mResponseEntity.size(); i++) {
                        mResponseEntity.get(i).setIsSelect(false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Toggles the entity's isSelect flag and returns the same instance.
     */
    private TheIntegral changeCheck(TheIntegral mEntity) {
        if (mEntity.isSelect())
            mEntity.setIsSelect(false);
        else
            mEntity.setIsSelect(true);

        return mEntity;
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_the_integral);
    }

    /**
     * Called from the empty view; loads the whole list again.
     */
    @Override
    public void onReload() {
        requestRefreshData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // With a voucher chosen, its cash and the amount due are compared as BigDecimal;
                // both strings must parse as numbers. For example, cash 50 and allmoney 30 give
                // compareTo 1, so the toast shows and the screen stays open, while equal amounts
                // give 0 and are accepted.
                if (!"".equals(mCash)) {
                    BigDecimal cash = BigDecimal.valueOf(Double.valueOf(mCash));
                    BigDecimal all = BigDecimal.valueOf(Double.valueOf(allmoney));
                    int resule = cash.compareTo(all);
                    if (resule > 0) {
                        showToast("您选择的兑换券金额大于支付金额,请重新选择!", Toast.LENGTH_LONG);
                    } else {
                        lastIntent.putExtra("rid", mRid);
                        lastIntent.putExtra("cash", mCash);
                        lastIntent.putExtra("integral", mIntegral);
                        // Result code 1 is not RESULT_OK (-1), so the caller must check for 1.
                        setResult(1, lastIntent);
                        finish();
                    }
                } else {
                    // No voucher chosen: all three extras are returned as empty strings.
                    lastIntent.putExtra("rid", mRid);
                    lastIntent.putExtra("cash", mCash);
                    lastIntent.putExtra("integral", mIntegral);
                    setResult(1, lastIntent);
                    finish();
                }
                break;
        }
    }
}
