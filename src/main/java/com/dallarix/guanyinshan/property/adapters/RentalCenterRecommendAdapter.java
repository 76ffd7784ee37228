/*
 * Adapts recommended houses to rows of layout_rental_center_recommend_item. addItems appends items
 * and getItemAt reads one by position. getView reuses a recycled row when given one and resets
 * every view on it, so nothing from an earlier item stays visible.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.HouseRecommendListEntity.HouseRecommendEntity;

import java.util.List;

/**
 * 房源推荐列表的数据适配器
 */
public class RentalCenterRecommendAdapter extends ArrayAdapter<HouseRecommendEntity> {

    public RentalCenterRecommendAdapter(Context context) {
        // Resource 0 is passed because getView inflates its own row and never uses the
        // ArrayAdapter default layout.
        super(context, 0);
    }

    public void addItems(List<HouseRecommendEntity> items) {
        // addAll notifies the list by default, so new rows appear without a separate call.
        addAll(items);
    }

    public HouseRecommendEntity getItemAt(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_rental_center_recommend_item, parent, false);
        }
        HouseRecommendEntity item = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.imageView_recommend_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.textView_recommend_item_title);
        TextView apartment = (TextView) convertView.findViewById(R.id.textView_recommend_item_apartment);
        TextView price = (TextView) convertView.findViewById(R.id.textView_recommend_item_price);

        // Only the first photo is used, drawn as a 76 by 76 circle. With no photos the row shows
        // the default circle drawable.
        if (item.getPhotos() != null && item.getPhotos().size() > 0) {
            ImageDisplayHelper.displayCircleImageOss(icon, item.getPhotos().get(0), 76, 76);
        } else {
            icon.setImageResource(R.drawable.default_circle_image);
        }
        title.setText(item.getCommunityname());
        // An empty room or area drops that part entirely rather than showing a placeholder. For
        // example, room "2", parlor "1", washroom "1" and area "" give "2室1厅1卫 ".
        apartment.setText((TextUtils.isEmpty(item.getRoom()) ? "" : item.getRoom() + "室" + item.getParlor() + "厅" + item.getWashroom() + "卫 ")
                + (TextUtils.isEmpty(item.getArea()) ? "" : item.getArea() + "m²"));
        // 出售为万元，出租为元/月
        price.setText(item.getPrice() + ("1".equals(item.getReleasetype()) ? "万元" : "元/月"));
        return convertView;
    }
}
