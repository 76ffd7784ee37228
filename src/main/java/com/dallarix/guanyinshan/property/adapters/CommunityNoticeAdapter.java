/*
 * Lists community notices, each row showing a title, an optional date, a comment count and a
 * banner photo. The banner size is worked out once in the constructor and reused for every row.
 * getView reuses rows through a ViewHolder2 kept as the view tag.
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
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.CommunityNoticeEntity;

import java.util.ArrayList;
import java.util.List;

public class CommunityNoticeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<CommunityNoticeEntity> list = new ArrayList<CommunityNoticeEntity>();
	private CommunityNoticeEntity currentNotice;
	/**
	 * Banner target size in pixels, converted from 305 by 138 dp. It is computed once because it
	 * does not vary by row.
	 */
	private final int width;
	private final int height;

	public CommunityNoticeAdapter(Context context,
			List<CommunityNoticeEntity> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		width = com.dallarix.guanyinshan.property.common2.DensityUtils.dip2px(
				this.context, 305.0F);
		height = com.dallarix.guanyinshan.property.common2.DensityUtils.dip2px(
				this.context, 138.0F);
	}

	@Override
	public int getCount() {
		return list.size();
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
		// Overwritten on each getView call; it only names the entry being bound.
		currentNotice = list.get(position);
		ViewHolder2 vh = null;
		if (convertView == null) {
			vh = new ViewHolder2();
			convertView = mInflater.inflate(R.layout.community_notice_item,
					null);
			vh.titleText = (TextView) convertView
					.findViewById(R.id.community_notice_title);
			vh.photoImage = (ImageView) convertView
					.findViewById(R.id.community_notice_photo);
			vh.dateText = (TextView) convertView
					.findViewById(R.id.community_notice_time);
			vh.commentCountText = (TextView) convertView
					.findViewById(R.id.community_notice_comment_count);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder2) convertView.getTag();
		}

		vh.titleText.setText(currentNotice.getNtitle());
		// An empty date string hides the date view. Otherwise the view is shown and set, so a
		// recycled row that had hidden its date shows it again.
		if (currentNotice.getNdate().length() == 0) {
			vh.dateText.setVisibility(View.GONE);
		} else {
			String date = currentNotice.getNdate();
			vh.dateText.setVisibility(View.VISIBLE);
			vh.dateText.setText(date);
		}
		vh.commentCountText.setText(currentNotice.getNcommentnum());

		// The banner loads through ImageDisplayHelper at the fixed size from the constructor, with
		// height passed before width.
		ImageDisplayHelper.displayBannerImage(vh.photoImage,
				currentNotice.getNphoto(), height, width);
		return convertView;
	}

	public void setCommentCount(String commentCount) {
		ViewHolder2 vh = new ViewHolder2();
		vh.commentCountText.setText(commentCount);
	}

	private class ViewHolder2 {
		private TextView titleText;
		private ImageView photoImage;
		private TextView dateText;
		private TextView commentCountText;
	}

}
