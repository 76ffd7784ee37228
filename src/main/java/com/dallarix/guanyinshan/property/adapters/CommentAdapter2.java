/*
 * Binds trip comments to list rows showing the commenter's name, level, star rating, time, text
 * and avatar. When a comment has pictures, a nested grid gets a fresh CircleImageAdapter in small
 * circle mode 1, and tapping a picture starts ViewPagerActivity on the full picture list at the
 * tapped index. Holders are cached in the row tag so that recycled rows skip the view lookups.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.ViewPagerActivity;
import com.dallarix.guanyinshan.property.entities.TravelDetailJoinResponse.Commenterlist;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter2 extends BaseAdapter {

	private Context context;
	/**
	 * Replaced by the constructor's list, which must be non-null because getCount calls size() on
	 * it directly.
	 */
	private List<Commenterlist> list = new ArrayList<Commenterlist>();
	private LayoutInflater mInflater;
	/**
	 * Overwritten at the start of every getView, so it only describes the row being bound during
	 * that call. The click listener captures the local photos list instead of this field.
	 */
	private Commenterlist currentComment;

	public CommentAdapter2(Context context, List<Commenterlist> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		currentComment = list.get(position);
		CommentViewHolder holder = null;
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = mInflater.inflate(R.layout.view_travel_detail_comm_list_item, null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.head_photo_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.nickname_text);
			holder.levelText = (TextView) convertView.findViewById(R.id.level_text);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			holder.timeText = (TextView) convertView.findViewById(R.id.title_time);
			holder.contentText = (TextView) convertView.findViewById(R.id.title_text);
			holder.photoGrid = (NoScrollGridView) convertView.findViewById(R.id.photo_gridview);
			convertView.setTag(holder);
		}else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		holder.nameText.setText(currentComment.getCuname());
		holder.levelText.setText(currentComment.getCulevel());
		// The rating is only updated for a non-empty mark, so a recycled row keeps its previous
		// rating otherwise. "4.5" sets 4.5 stars, and a non-numeric mark throws
		// NumberFormatException.
		if (!TextUtils.isEmpty(currentComment.getCmark())) {
			holder.ratingBar.setRating(Float.parseFloat(currentComment.getCmark()));
		}
		holder.timeText.setText(currentComment.getCtime());
		holder.contentText.setText(currentComment.getCcontent());
		final List<String> photos = currentComment.getCpics();
		// A null or empty picture list hides the grid; otherwise the grid is rebuilt with a new
		// adapter on every bind.
		if ((photos != null) && (!photos.isEmpty())) {
			holder.photoGrid.setVisibility(View.VISIBLE);
			holder.photoGrid.setAdapter(new CircleImageAdapter(photos, LayoutInflater.from(context), context, "small",
					1));
			holder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// Here position is the tapped picture's index within the grid, which hides the
					// row position. The cast requires the comment's picture list to be an
					// ArrayList at runtime.
					final Intent intent = ViewPagerActivity.createRemoteIntent(context, (ArrayList<String>) photos,
							position);
					context.startActivity(intent);
				}

			});
		} else {
			holder.photoGrid.setVisibility(View.GONE);
		}
		ImageDisplayHelper.displayAvatar(holder.headImage, currentComment.getCuheadpic(), 40.0F);
		return convertView;
	}

	private class CommentViewHolder {
		ImageView headImage;
		TextView nameText;
		TextView levelText;
		RatingBar ratingBar;
		TextView timeText;
		TextView contentText;
		NoScrollGridView photoGrid;
	}
}
