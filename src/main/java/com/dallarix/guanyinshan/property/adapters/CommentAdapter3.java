/*
 * Shows house-inspection comments as list rows with the commenter's name, date, optional text and
 * optional photo grid. Tapping a photo opens it full screen, and tapping a title folds or unfolds
 * that comment. getView reuses rows through a ViewHolder2 stored as the view tag, rebinds them
 * from the list entry at the position, and attaches fresh click listeners on every bind. The
 * folded state is one adapter-wide flag, isOpen, so every row's title tap reads and flips the same
 * value.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.ViewPagerActivity;
import com.dallarix.guanyinshan.property.entities.HouseInspectorResponse;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter3 extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<HouseInspectorResponse.CommentListResponse> list = new ArrayList<HouseInspectorResponse.CommentListResponse>();
	/**
	 * Overwritten on each getView call; it only names the entry currently being bound.
	 */
	private HouseInspectorResponse.CommentListResponse currentComment;
	private List<String> photos = new ArrayList<String>();
    /**
     * Starts true, so the first title tap on any row folds it; after that, each tap on whichever
     * row toggles from the last value.
     */
    private boolean isOpen = true;

	public CommentAdapter3(Context context, List<HouseInspectorResponse.CommentListResponse> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// Same result as list.size(); an empty list gives zero rows.
		return (list.size() > 0) ? list.size() : 0;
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
		currentComment = list.get(position);
		ViewHolder2 vh = null;
		if (convertView == null) {
			vh = new ViewHolder2();
			convertView = mInflater.inflate(R.layout.house_detail_comm_item, null);
			vh.nameText = (TextView) convertView.findViewById(R.id.name_text);
            vh.mTitleLayout = (LinearLayout)convertView.findViewById(R.id.title_layout);
            vh.arrowImage = (ImageView)convertView.findViewById(R.id.right_view);
			vh.dateText = (TextView) convertView.findViewById(R.id.date_text);
			vh.commentText = (TextView) convertView.findViewById(R.id.comment_text);
			vh.photosGrid = (NoScrollGridView) convertView.findViewById(R.id.photos_view);
            vh.commentLayout = (LinearLayout)convertView.findViewById(R.id.comment_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder2) convertView.getTag();
		}
		vh.nameText.setText(currentComment.getName());
		vh.dateText.setText(currentComment.getCreatetime());
        // The text view is hidden for a null or empty comment and shown again otherwise, because a
        // recycled row may have been hidden earlier.
        if (TextUtils.isEmpty(currentComment.getComment())) {
            vh.commentText.setVisibility(View.GONE);
        } else {
            vh.commentText.setVisibility(View.VISIBLE);
            vh.commentText.setText(currentComment.getComment());
        }

		// The grid appears only for a non-null, non-empty filename list. A new CircleImageAdapter
		// is made on each bind so the grid shows this row's photos.
		if (currentComment.getFilenames() != null
				&& currentComment.getFilenames().size() > 0) {
			vh.photosGrid.setVisibility(View.VISIBLE);
			photos = currentComment.getFilenames();
            CircleImageAdapter adapter = new CircleImageAdapter(photos, LayoutInflater.from(context), context, "small", 1);
            vh.photosGrid.setAdapter(adapter);
            // The position goes into the grid's tag so the click listener looks up the entry this
            // row shows now, not one captured on an earlier bind.
            vh.photosGrid.setTag(position);
            final ViewHolder2 holderRef = vh;
			vh.photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The inner position is the tapped photo's index in the grid. It is passed as
					// the starting page together with all filenames of the row's comment.
					ArrayList<String> paths = (ArrayList<String>)
						list.get((int) holderRef.photosGrid.getTag()).getFilenames();
					Intent intent = ViewPagerActivity.createRemoteIntent(context, paths, position);
					context.startActivity(intent);
				}
			});
		} else {
			vh.photosGrid.setVisibility(View.GONE);
		}

		final ViewHolder2 holderRef = vh;
		vh.mTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides or shows the comment body and swaps the arrow between right and down. The
                // next state depends on isOpen, not on the tapped row's current visibility.
                if (isOpen) {
                    holderRef.commentLayout.setVisibility(View.GONE);
                    holderRef.arrowImage.setImageResource(R.drawable.ic_arrow_right);
                    isOpen = false;
                } else {
                    holderRef.commentLayout.setVisibility(View.VISIBLE);
                    holderRef.arrowImage.setImageResource(R.drawable.ic_arrow_down);
                    isOpen = true;
                }
            }
        });
		return convertView;
	}

	private class ViewHolder2 {
        private TextView nameText;
		private TextView dateText;
		private TextView commentText;
		private NoScrollGridView photosGrid;
        private LinearLayout mTitleLayout;
        private LinearLayout commentLayout;
        private ImageView arrowImage;
	}
}
