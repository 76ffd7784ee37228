/*
 * Shows one published listing handed over by the list screen. onCreate reads the entity from the
 * intent and builds the price text, choosing its unit by release type. It then passes every field
 * to the static showDetail, which fills the shared detail layout. The review status line is set
 * afterwards because showDetail never touches it.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.request.RentalCenterReleaseRequestEntity;

/**
 * 我的发布详情：显示列表传来的一条发布
 */
public class ReleaseDetailActivity extends BaseActivity {

    @Override
    public String setTag() {
        return ReleaseDetailActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_rental_detail);
        getXTActionBar().setTitleText(R.string.lease_center_detail_title);
        // The caller must put the entity under "RentalCenterReleaseEntity". There is no fallback
        // when the extra is absent.
        RentalCenterReleaseRequestEntity item = (RentalCenterReleaseRequestEntity) getIntent().getSerializableExtra("RentalCenterReleaseEntity");
        // Release type "1" is a sale priced in 万元. Any other value, null included, is a rental
        // priced per month: price 3000 with type "2" shows "3000元/月".
        boolean sale = "1".equals(item.getReleasetype());
        // Only the first photo is shown. A null or empty photo list passes null, so showDetail
        // uses the default image.
        showDetail(this, item.getCommunityname(), item.getPrice() + (sale ? "万元" : "元/月"),
                item.getRoom(), item.getParlor(), item.getWashroom(), item.getArea(), item.getFloor(), item.getStorey(),
                item.getDescribes(), item.getOwnername(), item.getTel(),
                item.getPhotos() != null && !item.getPhotos().isEmpty() ? item.getPhotos().get(0) : null);
        TextView status = (TextView) findViewById(R.id.textView_detail_status);
        // Check status 1 is approved and 2 is rejected. Every other value, 0 included, shows as
        // still under review.
        status.setText(item.getCheckstatus() == 1 ? "审核通过" : item.getCheckstatus() == 2 ? "审核未通过" : "审核中");
    }

    /**
     * 把一套房源的字段填进 activity_rental_detail（发布详情与推荐详情共用）
     */
    static void showDetail(BaseActivity activity, String community, String price, String room, String parlor,
                           String washroom, String area, String floor, String storey, String describes,
                           String owner, String tel, String photo) {
        ((TextView) activity.findViewById(R.id.textView_detail_community)).setText(community);
        ((TextView) activity.findViewById(R.id.textView_detail_price)).setText(price);
        // Placeholder for empty fields. Room, parlor and washroom are tested only through room,
        // and floor and storey only through floor. For example, room "3", parlor "2", washroom "1"
        // and area "" give "3室2厅1卫  " followed by the placeholder.
        String nothing = activity.getString(R.string.lease_center_detail_null);
        ((TextView) activity.findViewById(R.id.textView_detail_apartment)).setText(
                (TextUtils.isEmpty(room) ? nothing : room + "室" + parlor + "厅" + washroom + "卫") + "  "
                        + (TextUtils.isEmpty(area) ? nothing : area + "m²"));
        ((TextView) activity.findViewById(R.id.textView_detail_floor)).setText(
                TextUtils.isEmpty(floor) ? nothing : floor + "/" + storey + "层");
        ((TextView) activity.findViewById(R.id.textView_detail_describes)).setText(describes);
        ((TextView) activity.findViewById(R.id.textView_detail_owner)).setText(owner + "  " + tel);
        ImageView photoView = (ImageView) activity.findViewById(R.id.imageView_detail_photo);
        // A null photo shows the default drawable. Otherwise ImageDisplayHelper loads the photo at
        // 200 by 360.
        if (photo != null) {
            ImageDisplayHelper.displayBannerImageOss(photoView, photo, 200, 360);
        } else {
            photoView.setImageResource(R.drawable.default_circle_image);
        }
    }
}
