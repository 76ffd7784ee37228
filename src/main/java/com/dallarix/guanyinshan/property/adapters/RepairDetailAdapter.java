/*
 * Lists the state history of a repair work order, one row per state record. Each row shows the
 * record's title, description and time, plus a step image picked from the record's work order
 * state code. Rows are inflated once and reused through a holder kept in the view's tag.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.repair2.RepairStateModel;

import java.util.ArrayList;
import java.util.List;

public class RepairDetailAdapter extends BaseAdapter {
	private Context context;
	private List<RepairStateModel> list = new ArrayList<RepairStateModel>();
	private String isHaveServiceValuation;
	LayoutInflater inflater;

	public RepairDetailAdapter(Context context, List<RepairStateModel> list, String isHaveServiceValuation) {
		super();
		this.context = context;
		this.list = list;
		this.isHaveServiceValuation = isHaveServiceValuation;
		// The inflater is obtained from the given context's system service, so the context must
		// not be null.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list passed in must not be null; an empty list gives
		// no rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the model. Callers that need the
		// record must read it from the list they supplied.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;

		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = inflater.inflate(R.layout.item_repair_detail_new, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.text_title);
			holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			holder.text_content = (TextView) convertView.findViewById(R.id.text_content);
			holder.stateImg = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		// The model is looked up after the holder is resolved, so fresh and recycled rows are
		// filled by the same code below.
		final int index = position;
		RepairStateModel mModel = list.get(index);
		holder.titleText.setText(mModel.getQuesDeti());
		holder.text_content.setText(mModel.getQuesDesc());
		holder.text_time.setText(mModel.getRSDate());
		// Seven known state codes each map to one step image, from WOSta_Add (repair_state_one) to
		// Valuation (repair_state_seven). A record in WOSta_Proc, for example, shows
		// repair_state_three. The state code must not be null, since equals is called on it.
		if (mModel.getWorkOrdState().equals("WOSta_Add")) {
			holder.stateImg.setBackgroundResource(R.drawable.repair_state_one);
		} else if (mModel.getWorkOrdState().equals("WOSta_Sub")) {
			holder.stateImg.setBackgroundResource(R.drawable.repair_state_two);
		} else if (mModel.getWorkOrdState().equals("WOSta_Proc")) {
			holder.stateImg.setBackgroundResource(R.drawable.repair_state_three);
		} else if (mModel.getWorkOrdState().equals("WOSta_Finish")) {
			holder.stateImg.setBackgroundResource(R.drawable.repair_state_four);
		} else if (mModel.getWorkOrdState().equals("WOSta_Visit")) {
			holder.stateImg.setBackgroundResource(R.drawable.repair_state_five);
		} else if (mModel.getWorkOrdState().equals("WOSta_Close")) {
			holder.stateImg.setBackgroundResource(R.drawable.repair_state_six);
		} else if (mModel.getWorkOrdState().equals("Valuation")) {
			holder.stateImg.setBackgroundResource(R.drawable.repair_state_seven);
		}
		return convertView;
	}

	/**
	 * Holds the four child views of a row, found once per inflated row.
	 */
	class ViewHolder2 {
		TextView titleText;
		ImageView stateImg;
		TextView text_content;
		TextView text_time;
	}

}
