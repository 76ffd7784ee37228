/*
 * Lets the user pick shop type filters in two multi-select grids and returns the choice to the
 * caller. The tag lists are built from the parcelable "top" and "bottom" extras, and items are
 * pre-checked from the "isTop" rids and the "isBottom" codes. On confirm, the checked top item ids
 * are returned as strings, and the checked bottom ids are mapped back to codes, so both lists come
 * back in the same form they were passed in.
 */
package com.dallarix.guanyinshan.property.activities.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.CircleTagAdapter2;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.entities.CircleTagResponseEntity.CircleTagEntity;
import com.dallarix.guanyinshan.property.entities.IntegralShopTypeEntity;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ShopFilterActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "FilterTypeActivity";

    private NoScrollGridView topGridView;
    private NoScrollGridView bottomGridView;
    private List<CircleTagEntity> topTypes = new ArrayList<>();
    private List<CircleTagEntity> bottomTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.layout_shop_dialog_filter);
        initialize();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * "top" and "bottom" must be present, because iterating a null list throws. The checked lists
     * may be absent, and then nothing is pre-checked.
     */
    private void initialize() {
        List<IntegralShopTypeEntity.Type> topList = getIntent().getParcelableArrayListExtra("top");
        List<String> topCheckedList = getIntent().getStringArrayListExtra("isTop");
        List<IntegralShopTypeEntity.Seq> bottomList = getIntent().getParcelableArrayListExtra("bottom");
        List<String> bottomCheckedList = getIntent().getStringArrayListExtra("isBottom");
        for (IntegralShopTypeEntity.Type item : topList) {
            CircleTagEntity entity = new CircleTagEntity();
            entity.setRid(item.getRid());
            entity.setValue(item.getValue());
            topTypes.add(entity);
        }
        // Bottom entries also keep their code, because pre-checking and the returned result both
        // use codes and not rids.
        for (IntegralShopTypeEntity.Seq item : bottomList) {
            CircleTagEntity entity = new CircleTagEntity();
            entity.setRid(item.getRid());
            entity.setValue(item.getValue());
            entity.setCode(item.getCode());
            bottomTypes.add(entity);
        }

        getXTActionBar().setTitleText("积分商城");
        topGridView = (NoScrollGridView) findViewById(R.id.gvgridView);
        bottomGridView = (NoScrollGridView) findViewById(R.id.gvgridView_other);
        // Multiple choice lets getCheckedItemIds return several ids per grid.
        topGridView.setChoiceMode(NoScrollGridView.CHOICE_MODE_MULTIPLE);
        bottomGridView.setChoiceMode(NoScrollGridView.CHOICE_MODE_MULTIPLE);
        final CircleTagAdapter2 topAdapter = new CircleTagAdapter2(topTypes, this);
        final CircleTagAdapter2 bottomAdapter = new CircleTagAdapter2(bottomTypes, this);
        topGridView.setAdapter(topAdapter);
        bottomGridView.setAdapter(bottomAdapter);

        // Each rid is compared with every top entry, so a rid matching no entry is simply ignored.
        if (topCheckedList != null) {
            for (String rid : topCheckedList) {
                for (int i = 0; i < topTypes.size(); i++) {
                    if (topTypes.get(i).getRid().equals(rid)) {
                        topGridView.setItemChecked(i, true);
                    }
                }
            }
        }
        // Bottom items are matched by code, not by rid.
        if (bottomCheckedList != null) {
            for (String value : bottomCheckedList) {
                for (int i = 0; i < bottomTypes.size(); i++) {
                    if (bottomTypes.get(i).getCode().equals(value)) {
                        bottomGridView.setItemChecked(i, true);
                    }
                }
            }
        }

        findViewById(R.id.have_type).setOnClickListener(this);
    }

    /**
     * Null or empty input gives an empty array; otherwise each id becomes its decimal string, so
     * {3, 12} becomes {"3", "12"}.
     */
    public String[] toStringArray(long[] ll) {
        String[] strings;
        if (ll == null || ll.length < 1) {
            strings = new String[0];
        } else {
            strings = new String[ll.length];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = String.valueOf(ll[i]);
            }
        }
        return strings;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.have_type: {
                Intent intent = new Intent(this, ShopActivity.class);
                // Top ids are returned as they are, as strings.
                String[] checkedItemIds = toStringArray(topGridView.getCheckedItemIds());
                ArrayList<String> topCheckedIds = new ArrayList<>();
                for (String id : checkedItemIds) {
                    topCheckedIds.add(id);
                }
                // Each checked bottom id is matched to the entity whose rid equals its decimal
                // form, and that entity's code is collected; ids with no matching rid add nothing.
                checkedItemIds = toStringArray(bottomGridView.getCheckedItemIds());
                ArrayList<String> bottomCheckedIds = new ArrayList<>();
                for (int i = 0; i < checkedItemIds.length; i++) {
                    String checkedItemId = checkedItemIds[i];
                    for (CircleTagEntity entity : bottomTypes) {
                        if (entity.getRid().equals(checkedItemId)) {
                            bottomCheckedIds.add(entity.getCode());
                        }
                    }
                }
                intent.putStringArrayListExtra("top", topCheckedIds);
                intent.putStringArrayListExtra("bottom", bottomCheckedIds);
                // The intent only carries the result data back with RESULT_OK; finish returns to
                // the caller rather than starting ShopActivity.
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    }
}
