/*
 * Lets the user pick filters from two multiple-choice tag grids and hands the picks back as an
 * activity result. The caller passes the top options as Type parcelables and the bottom options as
 * Seq parcelables, along with the ids it already selected. initialize copies both option lists
 * into CircleTagEntity lists for CircleTagAdapter2 and re-checks the earlier picks. On confirm,
 * top picks come back as the grid's checked item ids in decimal text. Bottom picks are translated
 * back into codes, so each grid is matched and returned in the same form it was given.
 */
package com.dallarix.guanyinshan.property.activities.integralshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.CircleTagAdapter2;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.entities.CircleTagResponseEntity;
import com.dallarix.guanyinshan.property.entities.IntegralShopTypeEntity;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class FilterTypeActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = FilterTypeActivity.class.getSimpleName();

    private NoScrollGridView tagGridView;
    private NoScrollGridView otherTagGridView;
    /**
     * Both lists keep the order of the incoming extras, so grid position i is element i here; the
     * pre-check loops below rely on that.
     */
    private List<CircleTagResponseEntity.CircleTagEntity> topTags = new ArrayList<>();
    private List<CircleTagResponseEntity.CircleTagEntity> bottomTags = new ArrayList<>();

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

    private void initialize(){
        // The two option lists must be present, while either id list may be missing, which the
        // null checks further down allow.
        ArrayList<IntegralShopTypeEntity.Type> oldTopTags = getIntent().getParcelableArrayListExtra("top");
        ArrayList<String> isTopIds = getIntent().getStringArrayListExtra("isTop");

        ArrayList<IntegralShopTypeEntity.Seq> oldBottomTags = getIntent().getParcelableArrayListExtra("bottom");
        ArrayList<String> isBottomIds = getIntent().getStringArrayListExtra("isBottom");

        for(IntegralShopTypeEntity.Type type : oldTopTags){
            CircleTagResponseEntity.CircleTagEntity entity = new CircleTagResponseEntity.CircleTagEntity();
            entity.setRid(type.getRid());
            entity.setValue(type.getValue());
            topTags.add(entity);
        }

        // Bottom entries also carry a code, which is what this grid is pre-checked by and what it
        // returns.
        for(IntegralShopTypeEntity.Seq seq: oldBottomTags){
            CircleTagResponseEntity.CircleTagEntity entity = new CircleTagResponseEntity.CircleTagEntity();
            entity.setRid(seq.getRid());
            entity.setValue(seq.getValue());
            entity.setCode(seq.getCode());
            bottomTags.add(entity);
        }

        getXTActionBar().setTitleText("积分商城");
        this.tagGridView = (NoScrollGridView)findViewById(R.id.gvgridView);
        this.otherTagGridView = (NoScrollGridView)findViewById(R.id.gvgridView_other);

        // Multiple-choice mode must be set before the setItemChecked calls below, because a list
        // view in CHOICE_MODE_NONE ignores setItemChecked.
        this.tagGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        this.otherTagGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        CircleTagAdapter2 adapter = new CircleTagAdapter2(topTags, FilterTypeActivity.this);
        CircleTagAdapter2 otherAdapter = new CircleTagAdapter2(bottomTags, FilterTypeActivity.this);

        this.tagGridView.setAdapter(adapter);
        this.otherTagGridView.setAdapter(otherAdapter);
        // For each earlier top id, every position whose rid equals it is checked; an unmatched id
        // is skipped and a repeated id just checks the same cell again. Example: isTopIds ["7"]
        // with rids ["3","7"] checks position 1.
        if(isTopIds != null){
            for (String id : isTopIds) {
                for (int i = 0; i < topTags.size(); i++) {
                    if (topTags.get(i).getRid().equals(id))
                        tagGridView.setItemChecked(i, true);
                }
            }
        }

        // Same matching as the top grid, but on code instead of rid.
        if(isBottomIds != null){
            for (String id : isBottomIds) {
                for (int i = 0; i < bottomTags.size(); i++) {
                    if (bottomTags.get(i).getCode().equals(id))
                        otherTagGridView.setItemChecked(i, true);
                }
            }
        }

        findViewById(R.id.have_type).setOnClickListener(FilterTypeActivity.this);
    }

    /**
     * Converts getCheckedItemIds output to decimal strings; null or empty input gives an empty
     * array, so the callers' loops add nothing. Example: {3, 17} becomes {"3","17"}.
     */
    public String[] toStringArray(long[] longs) {
        String[] ss;
        if (longs == null || longs.length < 1) {
            ss = new String[0];
        } else {
            ss = new String[longs.length];
            for (int i = 0; i < ss.length; i++) {
                ss[i] = String.valueOf(longs[i]);
            }
        }
        return ss;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.have_type:
                // The result intent names IntegralShopActivity, but setResult delivers it to
                // whichever activity started this one for a result.
                Intent intent = new Intent(FilterTypeActivity.this, IntegralShopActivity.class);
                String[] ids = toStringArray(tagGridView.getCheckedItemIds());
                ArrayList<String> selects = new ArrayList<>();
                for(String id:ids){
                    selects.add(id);
                }

                // Each checked bottom id is compared as text with every bottom rid, and every tag
                // whose rid matches contributes its code; an id matching no rid adds nothing.
                String[] otherIds = toStringArray(otherTagGridView.getCheckedItemIds());
                ArrayList<String> otherSelects = new ArrayList<>();

                for(int i = 0 ; i < otherIds.length ; i++) {
                    String otherId = otherIds[i];
                    for(CircleTagResponseEntity.CircleTagEntity bottom: bottomTags){
                        if(bottom.getRid().equals(otherId)){
                            otherSelects.add(bottom.getCode());
                        }
                    }
                }

                // Top carries ids while bottom carries codes, mirroring how initialize matches
                // isTopIds against rid and isBottomIds against code.
                intent.putStringArrayListExtra("top", selects);
                intent.putStringArrayListExtra("bottom", otherSelects);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
