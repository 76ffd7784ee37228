/*
 * Shows a list of the user's comments. Each row has the commenter's avatar, nickname, level,
 * community, comment text, date, praise and comment counts, and the title of the post the comment
 * belongs to. A share icon on each row builds a share entity from that row's comment and hands it
 * to the share helper. Row views are inflated once and reused through a holder stored in the
 * view's tag. Because rows are reused, each bind sets every field it touches, including the badge
 * visibility and the click listener.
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
import com.dallarix.guanyinshan.property.common2.ShareHelper;
import com.dallarix.guanyinshan.property.entities.MyCommentsResponseEntity.MyCommentsResponse;
import com.dallarix.guanyinshan.property.entities.ShareEntity;
import com.dallarix.guanyinshan.property.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentsAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * The constructor replaces this with the caller's list reference. getCount tolerates null, but
	 * getView calls list.get directly.
	 */
	private List<MyCommentsResponse> list = new ArrayList<MyCommentsResponse>();
	private LayoutInflater mInflater;

	public MyCommentsAdapter(Context context, List<MyCommentsResponse> l) {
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
		// Declared final so the share click listener created below can capture it. The listener
		// therefore shares the comment this row was last bound to.
		final MyCommentsResponse entity = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = mInflater.inflate(
					R.layout.view_my_comments_list_item, null);
			holder.headPhoto = (CircleImageView) convertView
					.findViewById(R.id.head_photo_img);
			holder.nicknameText = (TextView) convertView
					.findViewById(R.id.nickname_text);
			holder.managerText = (TextView) convertView
					.findViewById(R.id.manager_text);
			holder.mHouseName = (TextView) convertView
					.findViewById(R.id.house_name_text);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.title_text);
			holder.publishDateText = (TextView) convertView
					.findViewById(R.id.publish_date_text);
			holder.praiseNumText = (TextView) convertView
					.findViewById(R.id.praise_num_text);
			holder.commentNumText = (TextView) convertView
					.findViewById(R.id.comment_num_text);
			holder.shareImg = (ImageView) convertView
					.findViewById(R.id.share_img);
			holder.originalContent = (TextView) convertView
					.findViewById(R.id.original_content);
			holder.pointLevelText = (TextView) convertView
					.findViewById(R.id.pointlevel_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		// 填充数据
		ImageDisplayHelper.displayAvatar(holder.headPhoto,
				entity.getHeadphoto(), 40);
		holder.nicknameText.setText(entity.getNickname());

		// The manager badge shows only when ismanager is exactly "property". Both branches set
		// visibility so a recycled row does not keep the badge of an earlier comment.
		if ("property".equals(entity.getIsmanager())) {
			holder.managerText.setVisibility(View.VISIBLE);
		} else {
			holder.managerText.setVisibility(View.GONE);
		}
		holder.pointLevelText.setText(entity.getPointlevel());
		holder.mHouseName.setText(entity.getCommunityname());
		// The comment body goes into the view named titleText, while the post title is shown
		// separately in originalContent below.
		holder.titleText.setText(entity.getContent());
		holder.publishDateText.setText(entity.getPublishdate());
		// A leading space is prepended to both counts, so a praise count of 5 displays as " 5".
		holder.praiseNumText.setText(" " + entity.getPraisenum());
		holder.commentNumText.setText(" " + entity.getCmmtnum());
		// A new listener is set on every bind, replacing the one from the row's previous comment.
		// The share carries the comment's rid as id, the post title as content, a fixed title and
		// the post id. The final argument 3 is passed to ShareHelper as is.
		holder.shareImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareEntity share = new ShareEntity();
				share.setId(entity.getRid());
				share.setContent(entity.getTitle());
				share.setTitle("邻里间");
				share.setPostId(entity.getPostid());
				ShareHelper.share(mContext, share, 3);
			}
		});
		holder.originalContent.setText("原帖:" + entity.getTitle());
		return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row so recycled rows skip findViewById.
	 */
	private class ViewHolder2 {
		private CircleImageView headPhoto;
		private TextView mHouseName;
		private TextView nicknameText; // 昵称
		private TextView managerText; // 是否为物业
		private TextView pointLevelText; // 等级
		private TextView titleText; // 标题
		private TextView publishDateText; // 发布时间
		private TextView praiseNumText; // 点赞数量
		private TextView commentNumText; // 评论数量
		private ImageView shareImg;
		private TextView originalContent;
	}
}
