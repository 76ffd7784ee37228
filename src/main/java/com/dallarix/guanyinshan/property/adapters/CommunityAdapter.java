/*
 * Shows communities as a sectioned RecyclerView grouped by city: each section header carries the
 * group's city name, and each row shows a community name and photo. The overridden create and bind
 * callbacks cast the generic holder and forward it to the typed methods below. Counts are read
 * from the shared group list, which updateGroups refills in place and then redraws. No section has
 * a footer. Row taps go to the CommunityClickListener with the tapped community and its index
 * within the section.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.CommunityGroupEntity;
import com.dallarix.guanyinshan.property.entities.CommunityResponseEntity;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;

import java.util.List;

public class CommunityAdapter extends SectionedRecyclerViewAdapter {

	/**
	 * The caller's list object is kept rather than copied, and updateGroups clears and refills it.
	 * It must be mutable, and the caller sees every change.
	 */
	private List<CommunityGroupEntity> communityGroups;
	private Context mContext;
	private CommunityClickListener listener;

	// Section adapter callbacks, forwarded to the typed holder methods below
	@Override
	protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
		bindFooterHolder((FooterViewHolder) holder, groupPosition);
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
		bindItemHolder((ItemViewHolder) holder, groupPosition, childPosition);
	}

	@Override
	protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
		bindHeaderHolder((HeaderViewHolder) holder, groupPosition);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
		return createFooterHolder(parent, viewType);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
		return createHeaderHolder(parent, viewType);
	}

	public CommunityAdapter(Context context, List<CommunityGroupEntity> orderGroups) {
		this.mContext = context;
		this.communityGroups = orderGroups;
	}

	protected LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(mContext);
	}

	/**
	 * The listener is read at bind time, so only rows bound after this call get a click handler.
	 */
	public void setListener(CommunityClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Refills the shared list in place, then redraws everything, because section and row counts
	 * are read from the list each time.
	 */
	public void updateGroups(List<CommunityGroupEntity> mCommunityGroups) {
		this.communityGroups.clear();
		this.communityGroups.addAll(mCommunityGroups);
		this.notifyDataSetChanged();
	}

	@Override
	protected int getSectionCount() {
		return communityGroups.size();
	}

	@Override
	protected int getItemCountForSection(int groupPosition) {
		// Rows per section equal the size of the group's child list, so an empty list gives a
		// header with no rows.
		return communityGroups.get(groupPosition).getCommunityChildList().size();
	}

	@Override
	protected boolean hasFooterInSection(int groupPosition) {
		// False for every section, so no footer rows appear in this list.
		return false;
	}

	protected HeaderViewHolder createHeaderHolder(ViewGroup parent, int headerType) {
		final View view = getLayoutInflater().inflate(R.layout.view_count_header, parent, false);
		return new HeaderViewHolder(view);
	}

	protected FooterViewHolder createFooterHolder(ViewGroup parent, int footerType) {
		// Returns no holder; bindFooterHolder is likewise empty.
		return null;
	}

	protected ItemViewHolder createItemHolder(ViewGroup parent, int itemTye) {
		final View view = getLayoutInflater().inflate(R.layout.row_community_child, parent, false);
		return new ItemViewHolder(view);
	}

	protected void bindHeaderHolder(HeaderViewHolder holder, int groupPosition) {
		String title;
		final CommunityGroupEntity orderGroup = communityGroups
				.get(groupPosition);
		title = orderGroup.getCityName();
		holder.mTextView.setText(title);
		// Sets an opaque ARGB colour on the header root each time it is bound, overriding whatever
		// background the header layout declares.
		holder.rootLayout.setBackgroundColor(0xFFF6F6F6);
	}

	protected void bindFooterHolder(FooterViewHolder holder, int groupPosition) {
	}

	protected void bindItemHolder(final ItemViewHolder holder, int groupPosition, final int childPosition) {
		List<CommunityResponseEntity.CommunityEntity> childs = communityGroups.get(groupPosition).getCommunityChildList();
		final CommunityResponseEntity.CommunityEntity communityEntity = childs.get(childPosition);
		String photoUrl = communityEntity.getCommunityphoto();
		holder.nameText.setText(communityEntity.getCommunityname());
		// An empty or null photo URL clears the drawable so that a recycled row does not keep the
		// previous community's image. Otherwise the helper loads the URL with the arguments 65 and
		// 65.
		if (!TextUtils.isEmpty(photoUrl)) {
			ImageDisplayHelper.displayCommunityImage(holder.iconImage, photoUrl,
					65, 65);
		} else {
			holder.iconImage.setImageDrawable(null);
		}
		if (listener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index passed on is the row's position within its city section, not its
					// adapter position.
					listener.onItemClick(holder.itemView, communityEntity,
							childPosition);
				}
			});
		}
	}

	class HeaderViewHolder extends RecyclerView.ViewHolder {

		LinearLayout rootLayout;
		TextView mTextView;

		public HeaderViewHolder(final View itemView) {
			super(itemView);
			mTextView = (TextView) itemView.findViewById(R.id.count_header_tv);
			// Needed by bindHeaderHolder, which recolours this layout.
			rootLayout = (LinearLayout) itemView.findViewById(R.id.root_layout);
		}
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {

		public FooterViewHolder(final View itemView) {
			super(itemView);
		}
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		ImageView iconImage;

		public ItemViewHolder(View view) {
			super(view);
			nameText = (TextView) view.findViewById(R.id.community_name_tv);
			iconImage = (ImageView) view.findViewById(R.id.community_profile_iv);
		}
	}

	public interface CommunityClickListener {

		void onItemClick(View view, CommunityResponseEntity.CommunityEntity community, int position);
	}
}
