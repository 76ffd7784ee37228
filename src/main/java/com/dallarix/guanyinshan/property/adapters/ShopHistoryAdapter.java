/*
 * Lists shop order history, one row per order, with house name, order time, pay type, status,
 * total amount and a nested list of the order's goods. getView reuses row views through a cached
 * holder and rebuilds the goods rows inside the container on every bind.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.ShopHistoryEntity;

import java.util.ArrayList;
import java.util.List;

public class ShopHistoryAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, which getCount treats as empty when
     * null.
     */
    private List<ShopHistoryEntity.ListEntity> list=new ArrayList();
    private LayoutInflater mInflater;			//得到一个LayoutInfalter对象用来导入布局

    Context mContext;

    public ShopHistoryAdapter(Context context,List<ShopHistoryEntity.ListEntity> list) {
        mContext=context;
        this.list=list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        return list != null ? list.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        // Returns the entity itself, unlike position-only adapters.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entity is read before the view is prepared, so the list must hold this position.
        ShopHistoryEntity.ListEntity listEntity = list.get(position);
        ShopHistoryViewHolder viewHolder;
        if(null==convertView){
            viewHolder = new ShopHistoryViewHolder();
            convertView=mInflater.inflate(R.layout.view_shop_history_list_item, null);

            viewHolder.mHouseName = (TextView)convertView.findViewById(R.id.history_name_text);		//房间名字
            viewHolder.timeText = (TextView)convertView.findViewById(R.id.history_time_text);
            viewHolder.payTypeText = (TextView)convertView.findViewById(R.id.pay_for_type_text);	//支付方式
            viewHolder.mAllMoney = (TextView)convertView.findViewById(R.id.all_money_text);
            viewHolder.goodsContainer = (LinearLayout)convertView.findViewById(R.id.history_propertys_list);
            //订单状态
            viewHolder.statusText=(TextView)convertView.findViewById(R.id.all_money_stutas);
            convertView.setTag(viewHolder);
        }else{
            //取出holder视图对象
            viewHolder = (ShopHistoryViewHolder) convertView.getTag();
        }
        viewHolder.mHouseName.setText(listEntity.getHousename());
        viewHolder.timeText.setText(listEntity.getOrdertime());
        viewHolder.payTypeText.setText(listEntity.getPaytype());
        //设置状态
        viewHolder.statusText.setText(listEntity.getStatus());
        // The raw amount text is wrapped in a fixed prefix and a currency suffix.
        viewHolder.mAllMoney.setText("总计:"+listEntity.getAmount()+"元");

        // Clearing happens inside this check, so it runs only for orders that have at least one
        // goods entry.
        if(listEntity.getGoods()!=null&&listEntity.getGoods().size()>0){
            viewHolder.goodsContainer.removeAllViews();

            // One detail row is inflated per item: two goods add two rows, each showing the name,
            // a tab, "x" and the quantity, with the item's amount beside it.
            for(int m=0;m<listEntity.getGoods().size();m++){
                View moneyDetailView = mInflater.inflate(R.layout.view_maintenance_fee_history_datil_item, null);
                TextView payTypeName = (TextView)moneyDetailView.findViewById(R.id.pay_for_name_text);
                TextView typeMoneyText = (TextView)moneyDetailView.findViewById(R.id.pay_for_money_text);
                payTypeName.setText(listEntity.getGoods().get(m).getName()+"\tx"+listEntity.getGoods().get(m).getProductnum());
                typeMoneyText.setText(listEntity.getGoods().get(m).getProductamount()+"元");
                viewHolder.goodsContainer.addView(moneyDetailView);
            }

        }
        return convertView;
    }

    private class ShopHistoryViewHolder {
        private TextView mHouseName;
        private TextView timeText;
        private TextView payTypeText;
        private LinearLayout goodsContainer;
        private TextView mAllMoney;
        private TextView statusText;
    }
}
