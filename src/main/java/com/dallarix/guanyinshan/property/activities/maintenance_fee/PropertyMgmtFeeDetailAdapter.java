/*
 * Shows the line items of one fee payment as RecyclerView rows, each with a category icon, the
 * item name and the amount. These rows have no click handling. The item name serves two purposes:
 * it is the visible text, and it is the key looked up in a string array of categories, whose index
 * picks the matching entry of an icon array. A generic icon is used when nothing matches. The list
 * is held by reference and refreshed by its owner.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dallarix.guanyinshan.property.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PropertyMgmtFeeDetailAdapter extends RecyclerView.Adapter<PropertyMgmtFeeDetailAdapter.ViewHolder>{

    public ArrayList<PropertyMgmtFeeHistoryDetailRespEntity> datas = null;
    /**
     * Category names in resource order; index i pairs with entry i of the history-type icon array.
     */
    public ArrayList<String> mDataMethod = null;
    private Context mContext;
    private String houseName;
    private String priceContent;

    /**
     * 自定义的ViewHolder，持有每个Item的所有界面元素
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.imageView_type)
        ImageView imageViewType;
        @Bind(R.id.textView_content)
        TextView textViewContent;
        @Bind(R.id.textView_price_total)
        TextView textViewPriceTotal;
        @Bind(R.id.linearLayout_item)
        LinearLayout linearLayoutItem;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

    }

    public PropertyMgmtFeeDetailAdapter(Context mContext,ArrayList<PropertyMgmtFeeHistoryDetailRespEntity> datas,String houseName) {
        this.datas = datas;
        this.mContext = mContext;
        this.houseName = houseName;
        this.mDataMethod = new ArrayList(Arrays.asList(mContext.getResources().getStringArray(R.array.erp_property_mgmt_fee_paying_type)));
        priceContent = this.mContext.getResources().getString(R.string.prompt_pay_for_price);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_property_mgmt_fee_history_detail_item, viewGroup, false);
        //创建一个ViewHolder
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        PropertyMgmtFeeHistoryDetailRespEntity respEntity = datas.get(position);

        //set icon
        String payType = respEntity.getIPItemName();
        setItemTypeIcon(viewHolder.imageViewType, payType);

        //set content
        viewHolder.textViewContent.setText(payType);

        //set price
        double money = Double.parseDouble(respEntity.getMoney());
        viewHolder.textViewPriceTotal.setText(String.format(priceContent, money));
    }



    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Skips the work when the type is empty or there are no names. Otherwise it sets the generic
     * icon, then swaps in the icon at the index of the first equal name, so an unknown category
     * keeps the generic one.
     */
    private void setItemTypeIcon(ImageView imageView, String type) {
        if(mDataMethod == null || mDataMethod.isEmpty() || type.isEmpty()){
            return;
        }

        imageView.setImageResource(R.drawable.ic_property_mgmt_fee_history_type_other);

        TypedArray icons = mContext.getResources().obtainTypedArray(R.array.erp_property_mgmt_fee_history_type_icons);

        for(int i=0; i<mDataMethod.size(); i++){
            if(type.equals(mDataMethod.get(i))){
                injectToIcon(imageView,icons,i);
                return;
            }
        }

    }

    private void injectToIcon(ImageView imageView, TypedArray icons, int i) {
        int resId = 0;
        // Entry i with no resource yields id 0.
        resId = icons.getResourceId(i, 0);
        imageView.setImageResource(resId);
    }

}
