/*
 * Binds shop goods entities into list rows through an ItemViewHolder cached in each row's tag.
 * bind shows the title, the points, how many have been exchanged out of the total, a new marker
 * beside the title, a recommended badge and the goods photo via ImageDisplayHelper. Each optional
 * marker is explicitly set or cleared, since a row handed to bindView may still carry a previous
 * item's state.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.IntegralShopEntity;

public class IntegralShopListAdapter extends TypedListAdapter<IntegralShopEntity> {
    public IntegralShopListAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        View view = inflater.inflate(R.layout.row_integral_shop_item, container, false);
        view.setTag(new ItemViewHolder(view));
        return view;
    }

    @Override
    public void bindView(IntegralShopEntity item, int position, View view) {
        // The cast assumes the view was created by newView, which is where the holder tag is set.
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        holder.bind(item);
    }

    public final class ItemViewHolder {
        private final ImageView photoImage;
        private final ImageView commendImage;
        private final TextView titleText;
        private final TextView integralValueText;
        private final TextView useNumText;

        public ItemViewHolder(View view) {
            this.photoImage = (ImageView) view.findViewById(R.id.photo_img);
            this.commendImage = (ImageView) view.findViewById(R.id.iscommend_img);
            this.titleText = (TextView) view.findViewById(R.id.title_text);
            this.integralValueText = (TextView) view.findViewById(R.id.integralvalue_text);
            this.useNumText = (TextView) view.findViewById(R.id.usenum_text);
        }

        public void bind(IntegralShopEntity entity) {
            this.titleText.setText(entity.getTitle());
            this.integralValueText.setText(String.format("%s积分", entity.getIntegralvalue()));
            // Counts are formatted as exchanged/total, so usenum 3 and totalnum 10 give "已兑换3/10".
            this.useNumText.setText(String.format("已兑换%s/%s", entity.getUsenum(), entity.getTotalnum()));

            // Only the exact string "1" counts as new; null or any other value clears the
            // right-hand drawable.
            if ("1".equals(entity.getIsnew())) {
                Drawable drawable= getContext().getResources().getDrawable(R.drawable.is_new);
                // setCompoundDrawables draws nothing unless the drawable has bounds
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleText.setCompoundDrawables(null, null, drawable, null);
            } else {
                // Clearing is needed because a reused row would otherwise keep the marker from the
                // previous item.
                titleText.setCompoundDrawables(null, null, null, null);
            }

            if ("1".equals(entity.getIscommend())) {
                commendImage.setVisibility(View.VISIBLE);
                // The image resource is set on every visible bind, not only the visibility.
                commendImage.setImageResource(R.drawable.ic_commend);
            } else {
                commendImage.setVisibility(View.GONE);
            }

            ImageDisplayHelper.displayShopImage(photoImage, entity.getPhoto());
        }
    }
}
