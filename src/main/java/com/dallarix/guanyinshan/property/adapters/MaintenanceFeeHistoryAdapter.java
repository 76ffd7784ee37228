/*
 * Renders payment history records as list rows. Each row shows the house name, order time, payment
 * type and a total line, followed by one inflated sub-row per good in the payment. The total line
 * mixes cash and points depending on which amounts are positive. Each sub-row labels its value as
 * points or cash from the good's type. Rows are recycled through a holder kept in the view's tag.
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
import com.dallarix.guanyinshan.property.entities.MaintenanceFeeHistoryResponseEntity.MaintenanceFeeHistoryResponse;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceFeeHistoryAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * The constructor replaces this with the caller's list reference. getCount tolerates null, but
	 * getView reads list.get directly.
	 */
	private List<MaintenanceFeeHistoryResponse> list = new ArrayList<MaintenanceFeeHistoryResponse>();
	private LayoutInflater mInflater;

	public MaintenanceFeeHistoryAdapter(Context context,
			List<MaintenanceFeeHistoryResponse> l) {
		mContext = context;
		list = l;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		MaintenanceFeeHistoryResponse entity = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = mInflater.inflate(
					R.layout.view_maintenance_fee_history_list_item, null);
			holder.mHouseName = (TextView) convertView
					.findViewById(R.id.history_name_text);
			holder.orderTimeText = (TextView) convertView
					.findViewById(R.id.history_time_text);
			holder.payTypeText = (TextView) convertView
					.findViewById(R.id.pay_for_type_text);
			holder.mAllMoney = (TextView) convertView
					.findViewById(R.id.all_money_text);
			holder.propertysList = (LinearLayout) convertView
					.findViewById(R.id.history_propertys_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		holder.mHouseName.setText(entity.getHousename());
		holder.orderTimeText.setText(entity.getOrdertime());
		holder.payTypeText.setText(entity.getPaytype());

		// Both amount and integralnum must be numeric strings, because each branch parses them
		// with Float.parseFloat. For example, amount "12.5" with integralnum "30" gives "积分:30
		// 总计:12.5元". Amount "0" with integralnum "30" gives "总计:30积分", and amount "12.5" with
		// integralnum "0" gives "总计:12.5元".
		if (Float.parseFloat(entity.getAmount()) > 0
				&& Float.parseFloat(entity.getIntegralnum()) > 0) {
			holder.mAllMoney.setText("积分:" + entity.getIntegralnum() + " "
					+ "总计:" + entity.getAmount() + "元");
		} else if (Float.parseFloat(entity.getIntegralnum()) > 0) {
			holder.mAllMoney.setText("总计:" + entity.getIntegralnum() + "积分");
		} else if (Float.parseFloat(entity.getAmount()) > 0) {
			holder.mAllMoney.setText("总计:" + entity.getAmount() + "元");
		}
		// Sub-rows are rebuilt from scratch on every bind, so a recycled row keeps none of the goods
		// of the payment it showed before, even when this payment has none.
		holder.propertysList.removeAllViews();
		if (entity.getGoods() != null && entity.getGoods().size() > 0) {
			for (int j = 0; j < entity.getGoods().size(); j++) {
				// Each good gets a freshly inflated sub-row with no parent, added to the row's
				// container in list order.
				View v = mInflater.inflate(
						R.layout.view_maintenance_fee_history_datil_item, null);
				TextView feeNameText = (TextView) v
						.findViewById(R.id.pay_for_name_text);
				TextView feeText = (TextView) v
						.findViewById(R.id.pay_for_money_text);
				feeNameText.setText(entity.getGoods().get(j).getContent());
				// Only the type string "integral" marks a value as points; any other type,
				// including null, is shown with the 元 suffix.
				if ("integral".equals(entity.getGoods().get(j).getType())) {
					feeText.setText(entity.getGoods().get(j).getCash() + "积分");
				} else {
					feeText.setText(entity.getGoods().get(j).getCash() + "元");
				}
				holder.propertysList.addView(v);
			}
		}

		return convertView;
	}

	/**
	 * Holds the row's fixed views. The goods container is kept here so its children can be cleared
	 * and refilled on each bind.
	 */
	private class ViewHolder2 {
		private TextView mHouseName; // 地址
		private TextView orderTimeText; // 支付时间
		private TextView payTypeText; // 支付类型
		private TextView mAllMoney; // 支付总计金额
		private LinearLayout propertysList;
	}
}
