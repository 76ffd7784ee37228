/*
 * Turns a list of fee-history records into RecyclerView rows showing date, time, a payment-method
 * icon, the record code, the house name and the paid amount. The record list is held by reference,
 * so its owner fills it and calls notifyDataSetChanged. During binding each row's position is
 * stored in its view tag, and the row's click handler reads it back and passes it to the one
 * registered OnItemClickListener. Icons are chosen by finding the record's payment type in a
 * string array whose indexes line up with an icon array.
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

public class PropertyMgmtFeeAdapter extends RecyclerView.Adapter<PropertyMgmtFeeAdapter.ViewHolder>{

    /**
     * Held by reference, not copied: the history activity passes its own list and edits it in
     * place.
     */
    public ArrayList<PropertyMgmtFeeHistoryRespEntity.PropertyMgmtFeeHistoryItemRespEntity> datas = null;
    /**
     * Payment-method names in resource order; position i here selects entry i of the icon array in
     * setItemTypeIcon.
     */
    public ArrayList<String> mDataMethod = null;
    private OnItemClickListener mOnItemClickListener = null;
    private Context mContext;
    private String houseName;
    private String priceContent;

    /**
     * 自定义的ViewHolder，持有每个Item的所有界面元素
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.textView_date)
        TextView textViewDate;
        @Bind(R.id.textView_time)
        TextView textViewTime;
        @Bind(R.id.imageView_type)
        ImageView imageViewType;
        @Bind(R.id.textView_address)
        TextView textViewAddress;
        @Bind(R.id.textView_id)
        TextView textViewId;
        @Bind(R.id.textView_price_total)
        TextView textViewPriceTotal;
        @Bind(R.id.linearLayout_item)
        LinearLayout linearLayoutItem;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

    }

    public PropertyMgmtFeeAdapter(Context mContext,ArrayList<PropertyMgmtFeeHistoryRespEntity.PropertyMgmtFeeHistoryItemRespEntity> datas,String houseName) {
        this.datas = datas;
        this.mContext = mContext;
        this.houseName = houseName;
        this.mDataMethod = new ArrayList(Arrays.asList(mContext.getResources().getStringArray(R.array.erp_property_mgmt_fee_payment_method)));
        priceContent = this.mContext.getResources().getString(R.string.prompt_pay_for_price);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_property_mgmt_fee_history_item, viewGroup, false);
        //创建一个ViewHolder
        ViewHolder holder = new ViewHolder(view);
        //设置整体布局的点击事件监听,ViewHolder里面包含了item的整体布局
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v,(Integer)v.getTag());
                }
            }
        });
        return holder;
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Read back by the click listener; without it getTag would give null and the Integer cast
        // in onClick could not succeed.
        viewHolder.itemView.setTag(position);
        PropertyMgmtFeeHistoryRespEntity.PropertyMgmtFeeHistoryItemRespEntity respEntity = datas.get(position);

        //set date and time
        String fillDate = respEntity.getFillDate();
        // Splits on runs of whitespace, so "A  B" gives "A" and "B". With fewer than two parts,
        // both text views are left unchanged.
        String[] s = fillDate.split("\\s+");
        if(s != null && s.length > 1){
            viewHolder.textViewDate.setText(s[0]);
            viewHolder.textViewTime.setText(s[1]);
        }
        //set icon
        String payType = respEntity.getTrading();
        setItemTypeIcon(viewHolder.imageViewType, payType);

        //set id
        String id = respEntity.getPCode();
        viewHolder.textViewId.setText(String.format(mContext.getString(R.string.prompt_pay_for_history_item_id),id));

        viewHolder.textViewAddress.setText(houseName);

        //set price
        double money = Double.parseDouble(respEntity.getPaidMoney());
        viewHolder.textViewPriceTotal.setText(String.format(priceContent, money));
    }



    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Returns without touching the image when there are no method names or the type is empty.
     * Otherwise it first sets the default icon, then replaces it with the icon at the index of the
     * first name equal to type, so a type with no match keeps the default. Example: a type equal
     * to mDataMethod.get(2) shows icon entry 2.
     */
    private void setItemTypeIcon(ImageView imageView, String type) {
        if(mDataMethod == null || mDataMethod.isEmpty() || type.isEmpty()){
            return;
        }

        imageView.setImageResource(R.drawable.ic_property_mgmt_fee_payment_method_skzf);

        TypedArray icons = mContext.getResources().obtainTypedArray(R.array.erp_property_mgmt_fee_payment_method_icom);

        for(int i=0; i<mDataMethod.size(); i++){
            if(type.equals(mDataMethod.get(i))){
                injectToIcon(imageView,icons,i);
                return;
            }
        }

    }

    private void injectToIcon(ImageView imageView, TypedArray icons, int i) {
        int resId = 0;
        // Gives 0 when entry i holds no resource.
        resId = icons.getResourceId(i, 0);
        imageView.setImageResource(resId);
    }

    //define interface
    public static interface OnItemClickListener{
        void onItemClick(View view , int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

}
