/*
 * Binds a list of tag entities to rows, each showing the tag text with an icon and a check mark
 * that depend on the tag's selection flag. The constructor keeps the list reference it is given
 * rather than copying it. getList returns that same list, so a change made to an entity through it
 * shows up the next time rows are bound.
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
import com.dallarix.guanyinshan.property.entities.CircleTagResponseEntity.CircleTagEntity;

import java.util.ArrayList;
import java.util.List;

public class CircleTagAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor replaces this initializer. getCount tolerates a null list, but getItem and
	 * getView call list.get directly.
	 */
	private List<CircleTagEntity> list = new ArrayList<CircleTagEntity>();
	private LayoutInflater mInflater;
	/**
	 * Icons are chosen by row position, not by tag content. Row 0 uses the first entry of each
	 * array and row 2 the third, so the order of tags in the list must match these four entries.
	 */
	private int[] downIcons = { R.drawable.ic_selected_hot_down,
			R.drawable.ic_selected_gag_down,
			R.drawable.ic_selected_parenting_down,
			R.drawable.ic_selected_other_down };
	private int[] upIcons = { R.drawable.ic_selected_hot_up,
			R.drawable.ic_selected_gag_up, R.drawable.ic_selected_parenting_up,
			R.drawable.ic_selected_other_up };

	public CircleTagAdapter(Context context, List<CircleTagEntity> l) {
		mContext = context;
		list = l;
		mInflater = LayoutInflater.from(mContext);
	}

	public List<CircleTagEntity> getList() {
		return list;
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
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = mInflater.inflate(R.layout.view_post_message_type_item, null);
			holder.typeImg = (ImageView) convertView
					.findViewById(R.id.type_img);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.type_text);
			holder.selectedIcon = (ImageView) convertView
					.findViewById(R.id.isselected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		holder.typeText.setText(list.get(position).getValue());
		// Only the exact string "true" counts as selected, so "TRUE", "1" or null render as
		// unselected.
		if ("true".equals(list.get(position).getIsSelect())) {// 被选中
			holder.typeImg.setBackgroundResource(downIcons[position]);
			holder.typeText.setTextColor(mContext.getResources().getColor(R.color.orange));
			holder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.typeImg.setBackgroundResource(upIcons[position]);
			holder.typeText.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
			holder.selectedIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the three child views found once per inflated row; it is stored as the row's tag so
	 * recycled rows skip findViewById.
	 */
	class ViewHolder2 {
		ImageView typeImg;
		ImageView selectedIcon;
		TextView typeText;
	}

}
