/*
 * Shows one image for each skin entry, decoding it from the app's assets by the entry's skin album
 * name each time a row is bound. Rows reuse convertView, and the image view is found through the
 * base adapter's findView.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.helper.base.BaseListAdapter;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.SkinEntity;

import java.io.IOException;
import java.util.List;

public class SkinAdapter extends BaseListAdapter<SkinEntity> {

	@SuppressWarnings("deprecation")
	public SkinAdapter(List<SkinEntity> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_skin_item, parent, false);
		}
		ImageView skinImg = findView(convertView, R.id.skin_imageView);
		SkinEntity entity = getItem(position);
		try {
			// The asset is decoded at full size on every getView call, with no caching between
			// calls.
			skinImg.setImageBitmap(BitmapFactory.decodeStream(getContext().getAssets().open(entity.getSkinAblumName())));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
