/*
 * Binds shop goods entities into grid cells. newView inflates the cell layout and caches a
 * GridViewHolder in the view's tag, and bindView pulls that holder back out to fill it from the
 * item: title, points value, a tip marker for new goods and the photo via ImageDisplayHelper.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.IntegralShopEntity;

public class IntegralShopGridAdapter extends TypedListAdapter<IntegralShopEntity> {
    public IntegralShopGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        View view = inflater.inflate(R.layout.row_integral_shop_grid_item, container, false);
        // Keeping the holder as the tag lets bindView reuse the looked-up child views. The cast in
        // bindView assumes every view it gets came from newView.
        view.setTag(new GridViewHolder(view));
        return view;
    }

    @Override
    public void bindView(IntegralShopEntity item, int position, View view) {
        GridViewHolder holder = (GridViewHolder) view.getTag();
        holder.bind(item);
    }

    public final class GridViewHolder {
        private final ImageView photoImage;
        private final TextView titleText;
        private final TextView pointsText;
        private final ImageView tipImage;
        public GridViewHolder(View view) {
            this.photoImage = (ImageView) view.findViewById(R.id.photo_img);
            this.titleText = (TextView) view.findViewById(R.id.goods_title_text);
            this.pointsText = (TextView) view.findViewById(R.id.points_text);
            this.tipImage = (ImageView) view.findViewById(R.id.tip_img);
        }

        public void bind(IntegralShopEntity entity) {
            this.titleText.setText(entity.getTitle());
            // Appends the points suffix, so an integral value of "200" shows as "200积分".
            this.pointsText.setText(String.format("%s积分", entity.getIntegralvalue()));
            // Calling equals on the literal keeps a null isnew safe and treats it like any value
            // other than "1". Both branches set visibility, so a reused cell never keeps the
            // previous item's marker.
            if ("1".equals(entity.getIsnew())) {
                tipImage.setVisibility(View.VISIBLE);
            } else {
                tipImage.setVisibility(View.GONE);
            }
            ImageDisplayHelper.displayShopImage(photoImage, entity.getPhoto());
        }
    }
}
