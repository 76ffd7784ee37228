/*
 * Binds category entries to list rows, each showing the entry's value text, an icon fetched from
 * the CDN and a background that marks whether the entry is checked. The row data and context come
 * from BaseListAdapter. getView inflates or reuses a row, fills it, and asks the shared
 * ImageLoader to load the icon with one set of display options built per adapter.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.helper.base.BaseListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.ConvenienceFilterTypeResponseEntity;

import java.util.List;

public class CategoryAdapter3 extends BaseListAdapter<ConvenienceFilterTypeResponseEntity.TopType> {
	private DisplayImageOptions options;
	
	{
		// Runs before the constructor body. One default drawable covers loading, an empty URI and
		// a failed load, so the icon slot shows something while the real image arrives. Loaded
		// images go to both the memory and disk cache.
		options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_category_image)
			.showImageForEmptyUri(R.drawable.default_category_image)
			.showImageOnLoading(R.drawable.default_category_image)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	}
	
	public CategoryAdapter3(List<ConvenienceFilterTypeResponseEntity.TopType> data, Context context) {
		super(data, context);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.row_category_item, parent, false);

		TextView text = (TextView) findView(convertView, R.id.category_item);
		ImageView imageView = (ImageView) findView(convertView, R.id.category_image);
		View redPointView = findView(convertView, R.id.new_notic);
		// The new-item marker is hidden on every bind; nothing in this adapter shows it.
		redPointView.setVisibility(View.GONE);

		ConvenienceFilterTypeResponseEntity.TopType filter = (ConvenienceFilterTypeResponseEntity.TopType) getItem(position);
		text.setText(filter.getValue());

		String filename = filter.getFilename();
		if (!TextUtils.isEmpty(filename)) {
			String size = String.format("@%sw_%sh_2e.png",
					DensityUtils.dip2px(mContext, 40.0F), DensityUtils.dip2px(mContext, 40.0F));
			String imageUrl = ApiUrls.cdnBaseUrl + "/" + filename + size;

			ImageLoader.getInstance().displayImage(imageUrl, imageView, options );
		}

		// Both branches set a background, so a recycled row never keeps the highlight of the entry
		// it showed before.
		if(filter.isChecked()) {
			convertView.setBackgroundColor(getContext().getResources().getColor(R.color.gray_e2e2e2) );
		} else {
			convertView.setBackgroundColor(getContext().getResources().getColor(R.color.white) );
		}

		return convertView;
	}

}
