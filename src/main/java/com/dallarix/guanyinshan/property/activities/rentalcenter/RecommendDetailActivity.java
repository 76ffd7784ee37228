/*
 * Shows the details of one recommended house, passed as a serializable extra under
 * HouseRecommendActivity's key. The fields are handed to ReleaseDetailActivity.showDetail, which
 * shares the same layout, and the status view that this screen does not use is hidden.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import android.os.Bundle;
import android.view.View;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.entities.HouseRecommendListEntity;

/**
 * 房源推荐详情：显示列表传来的一套房源
 */
public class RecommendDetailActivity extends BaseActivity {

    @Override
    public String setTag() {
        return RecommendDetailActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_rental_detail);
        getXTActionBar().setTitleText(R.string.rental_center_recommend_detail_title);
        HouseRecommendListEntity.HouseRecommendEntity item = (HouseRecommendListEntity.HouseRecommendEntity)
                getIntent().getSerializableExtra(HouseRecommendActivity.ENTITY_EXTRA_KEY);
        // The unit depends on the literal value "1": a price of "120" is shown as "120万元" when
        // releasetype is "1" and as "120元/月" for any other value.
        boolean sale = "1".equals(item.getReleasetype());
        // Only the first photo is shown, and null is passed when the list is missing or empty.
        ReleaseDetailActivity.showDetail(this, item.getCommunityname(), item.getPrice() + (sale ? "万元" : "元/月"),
                item.getRoom(), item.getParlor(), item.getWashroom(), item.getArea(), item.getFloor(), item.getStorey(),
                item.getDescribes(), item.getOwnername(), item.getTel(),
                item.getPhotos() != null && !item.getPhotos().isEmpty() ? item.getPhotos().get(0) : null);
        findViewById(R.id.textView_detail_status).setVisibility(View.GONE);
    }
}
