/*
 * Shows service modules as a sectioned RecyclerView: each group becomes a section with a header,
 * its modules as item rows, and an empty footer. The overridden create and bind callbacks cast the
 * generic holder and forward it to the typed create and bind methods below. Section and row counts
 * are read live from the shared group list, which updateGroups refills in place before asking for
 * a full redraw. Item icons come either from a CDN URL built from the module's filename or from a
 * local resource looked up by module code. Row taps go to the CategoryClickListener.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.CategoryEntity;
import com.dallarix.guanyinshan.property.entities.CategoryGroupEntity;
import com.dallarix.guanyinshan.property.common2.DensityUtils;

import java.util.List;

public class CategoryAdapter2 extends SectionedRecyclerViewAdapter {

	public static final String COMMUNITY_SERVICE_TITLE = "社区服务";
	public static final String OTHER_SERVICE_TITLE = "其它服务";

	/**
	 * The constructor keeps the caller's list object rather than a copy, so updateGroups clears
	 * and refills that same list. The list must therefore be mutable, and the caller sees the
	 * changes.
	 */
	private List<CategoryGroupEntity> categoryGroups;
	private Context mContext;
	private CategoryClickListener listener;
	/**
	 * Shared by every item row: the default category drawable stands in while loading, on failure
	 * and for an empty URI, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;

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

	public CategoryAdapter2(Context context, List<CategoryGroupEntity> orderGroups) {
		this.mContext = context;
		this.categoryGroups = orderGroups;

		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.default_category_image)
				.showImageForEmptyUri(R.drawable.default_category_image)
				.showImageOnLoading(R.drawable.default_category_image)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	protected LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(mContext);
	}

	/**
	 * The listener is read when a row is bound, so rows bound before this call get no click
	 * handler until they are bound again.
	 */
	public void setListener(CategoryClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the contents of the shared list in place, then redraws every section, because
	 * section and row counts are read from this list on demand.
	 */
	public void updateGroups(List<CategoryGroupEntity> mCategoryGroups) {
		this.categoryGroups.clear();
		this.categoryGroups.addAll(mCategoryGroups);
		this.notifyDataSetChanged();
	}

	@Override
	protected int getSectionCount() {
		return categoryGroups.size();
	}

	@Override
	protected int getItemCountForSection(int groupPosition) {
		// A section has as many rows as its group's child list has entries, so an empty child list
		// yields a header and footer with no rows.
		return categoryGroups.get(groupPosition).getCategoryChildList().size();
	}

	@Override
	protected boolean hasFooterInSection(int groupPosition) {
		// Every section, including an empty one, gets a footer, and bindFooterHolder leaves it
		// untouched.
		return true;
	}

	protected HeaderViewHolder createHeaderHolder(ViewGroup parent,
			int headerType) {
		final View view = getLayoutInflater().inflate(
				R.layout.view_count_header, parent, false);
		return new HeaderViewHolder(view);
	}

	protected FooterViewHolder createFooterHolder(ViewGroup parent,
			int footerType) {
		final View view = getLayoutInflater().inflate(
				R.layout.view_count_footer, parent, false);
		return new FooterViewHolder(view);
	}

	protected ItemViewHolder createItemHolder(ViewGroup parent, int itemTye) {
		final View view = getLayoutInflater().inflate(
				R.layout.row_category_item, parent, false);
		return new ItemViewHolder(view);
	}

	protected void bindHeaderHolder(HeaderViewHolder holder, int groupPosition) {
		String title;
		final CategoryGroupEntity categoryGroup = categoryGroups
				.get(groupPosition);
		// Comparing from the literal side means a null type falls through to the other-services
		// title instead of throwing; only "0" selects the community title.
		if ("0".equals(categoryGroup.getType())) {
			title = COMMUNITY_SERVICE_TITLE;
		} else {
			title = OTHER_SERVICE_TITLE;
		}
		holder.mTextView.setText(title);
	}

	protected void bindFooterHolder(FooterViewHolder holder, int groupPosition) {
	}

	protected void bindItemHolder(final ItemViewHolder holder,
			int groupPosition, final int childPosition) {
		List<CategoryEntity.ModuleEntity> childs = categoryGroups.get(
				groupPosition).getCategoryChildList();
		final CategoryEntity.ModuleEntity module = childs.get(childPosition);
		holder.nameText.setText(module.getModulename());
		// Visibility is set in both branches because holders are recycled: "Y" shows the
		// new-notice badge and any other value hides it.
		if (module.getIsShow().equals("Y")) {
			holder.newNoticeImage.setVisibility(View.VISIBLE);
		} else {
			holder.newNoticeImage.setVisibility(View.GONE);
		}
		String filename = module.getFilename();
		if (!TextUtils.isEmpty(filename)) {
			String resize = String.format("@%sw_%sh_2e.png", DensityUtils.dip2px(mContext, 40.0F),
					DensityUtils.dip2px(mContext, 40.0F));
			String url = ApiUrls.cdnBaseUrl + "/" + filename + resize;
			ImageLoader.getInstance().displayImage(url, holder.iconImage, options);
		} else {
			// With no filename, the application supplies a drawable for the module code. A return
			// of 0 means none, and the ImageView is then left unchanged.
			int iconRes = MyApplication.getInstance().getModuleIcon(module.getModulecode());
			if (iconRes != 0) {
				holder.iconImage.setImageResource(iconRes);
			}
		}
		if (listener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position passed on is the row's index within its section, not its
					// adapter position.
					listener.onItemClick(holder.itemView, module, childPosition);
				}
			});
		}
	}

	class HeaderViewHolder extends RecyclerView.ViewHolder {

		TextView mTextView;

		public HeaderViewHolder(final View itemView) {
			super(itemView);
			mTextView = (TextView) itemView.findViewById(R.id.count_header_tv);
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
		ImageView newNoticeImage;

		public ItemViewHolder(View view) {
			super(view);
			nameText = (TextView) view.findViewById(R.id.category_item);
			iconImage = (ImageView) view.findViewById(R.id.category_image);
			newNoticeImage = (ImageView) view.findViewById(R.id.new_notic);
		}
	}

	/**
	 * Implemented by the screen that owns the adapter; receives the tapped row view, its module
	 * and its in-section index.
	 */
	public interface CategoryClickListener {

		void onItemClick(View view, CategoryEntity.ModuleEntity category, int position);
	}
}
