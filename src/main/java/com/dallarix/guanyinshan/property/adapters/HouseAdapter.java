/*
 * Shows the user's houses as rows of house names, reusing rows through a ViewHolder2 kept as the
 * view tag.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class HouseAdapter extends BaseAdapter {

	List<UserInfoEntity.Houses> mHouse = new ArrayList<UserInfoEntity.Houses>();
	LayoutInflater inflater;
	private Context context;

	public HouseAdapter(Context context, List<UserInfoEntity.Houses> list) {
		this.context = context;
		// The caller's list is used directly, so changes to it appear on the next refresh.
		this.mHouse = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mHouse.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the house entry; callers that need the entry
		// must index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder2 {
		TextView houseNameText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 vh = null;
		if (convertView == null) {
			vh = new ViewHolder2();
			convertView = inflater.inflate(R.layout.row_house, null);
			vh.houseNameText = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder2) convertView.getTag();
		}
		UserInfoEntity.Houses houses = mHouse.get(position);
		vh.houseNameText.setText(houses.getHousename());

		return convertView;
	}

}
