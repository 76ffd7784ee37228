/*
 * Renders shop items using TypedListAdapter's newView/bindView split. newView inflates a row and
 * attaches a ShopItemHolder, and bindView reuses that holder to fill the row. Each row shows the
 * name, the price, a struck-through original price, an optional new-item badge beside the title, a
 * recommendation icon, and a photo loaded through ImageDisplayHelper.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.ShopListEntity;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;

public class ShopListAdapter extends TypedListAdapter<ShopListEntity.ListEntity> {
    public ShopListAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup parent) {
        View v = inflater.inflate(R.layout.row_shop_item, parent,false);
        ShopItemHolder holder = new ShopItemHolder(v);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(ShopListEntity.ListEntity item, int position, View view) {
        // The holder was set in newView, so the child lookups happen once per inflated row.
        ShopItemHolder holder = (ShopItemHolder) view.getTag();
        holder.bind(item);
    }
    public final class ShopItemHolder{
        private final ImageView photoImage;
        private final ImageView commendImage;
        private final TextView titleText;
        private final TextView integralText;
        private final TextView originalPriceText;
        public ShopItemHolder(View v){
            photoImage = (ImageView)v.findViewById(R.id.photo_img);
            commendImage = (ImageView) v.findViewById(R.id.iscommend_img);
            titleText = (TextView) v.findViewById(R.id.title_text);
            integralText = (TextView) v.findViewById(R.id.integralvalue_text);
            originalPriceText = (TextView) v.findViewById(R.id.usenum_text);
        }

        public void bind(ShopListEntity.ListEntity item){
            titleText.setText(item.getName());
            // Both prices are shown as the ￥ sign followed by the raw string; for example, "12.5"
            // becomes "￥12.5".
            integralText.setText(String.format("￥%s",item.getPrice()));
            originalPriceText.setText(String.format("￥%s",item.getOriginalprice()));
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
            // Only the exact string "1" counts as new. Null or any other value clears the title's
            // drawables, which matters because a recycled row may still carry the badge.
            if ("1".equals(item.getIsnew())){
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.is_new);
                // The badge is placed to the right of the title at its intrinsic size.
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }else
                titleText.setCompoundDrawables(null,null,null,null);

            // Uses the same exact "1" rule. Otherwise the icon is set to GONE so its space
            // collapses.
            if ("1" .equals(item.getIscommend())){
                commendImage.setVisibility(View.VISIBLE);
                commendImage.setImageResource(R.drawable.ic_commend);
            }else
                commendImage.setVisibility(View.GONE);
            ImageDisplayHelper.displayShopImage(photoImage,item.getPhoto());
        }
    }
}
