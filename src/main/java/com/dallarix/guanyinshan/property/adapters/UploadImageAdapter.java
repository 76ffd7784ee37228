/*
 * Backs a grid of images picked for upload. It shows each chosen image, followed by an add-picture
 * cell while fewer than the maximum are chosen. Each image cell decodes its file path into a
 * downsampled bitmap, then re-encodes it as JPEG until it fits a size limit and decodes it again.
 * All of this decoding runs on the calling thread inside getView.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.UploadImageEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadImageAdapter extends BaseAdapter {
	private List<UploadImageEntity> list = new ArrayList<UploadImageEntity>();
	private LayoutInflater mInflater = null;
	/**
	 * Static and exposed through getMaxImageCount, so other code can read the same limit.
	 */
	private static int maxImageCount = 6; // 最多只能上传六张图片
	private Context context;

	public UploadImageAdapter(Context context, List<UploadImageEntity> list) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Adds one extra cell for the add button while the list is below the limit. For example, 3
		// images give 4 cells, while 6 images give 6 cells and no add cell.
		if (list.size() < maxImageCount) {
			return list.size() + 1;
		} else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = mInflater.inflate(
					R.layout.view_post_message_upload_image_item, null);
			holder.uploadImageView = (ImageView) convertView
					.findViewById(R.id.upload_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		// The cell at index list.size() is the add button only while under the limit.
		// setImageBitmap(null) clears a picture left by a recycled image cell. The transparent
		// background in the other branch likewise hides a leftover add icon.
		if (list.size() < maxImageCount && position == list.size()) {
			holder.uploadImageView
					.setBackgroundResource(R.drawable.ic_addpic_unfocused);
			holder.uploadImageView.setImageBitmap(null);
		} else {
			holder.uploadImageView.setBackgroundColor(Color.TRANSPARENT);
			UploadImageEntity entity = list.get(position);
			// getImageBitmap returns a file path string, not a bitmap; loadImage decodes it.
			loadImage(entity.getImageBitmap(), holder.uploadImageView);
		}
		return convertView;
	}

	public static int getMaxImageCount() {
		return maxImageCount;
	}

	private class ViewHolder2 {
		private ImageView uploadImageView;
	}

	/**
	 * 获取bitmap并显示到view
	 */
	private void loadImage(String path, ImageView view) {
		Bitmap bitmap = decodeSampledBitmap(path);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			if (!bitmap.isRecycled()) {
			}
		}
	}

	private Bitmap decodeSampledBitmap(String path) {
		final int MAX = 200;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the dimensions into options. The path goes through Uri.parse
		// and getPath before being handed to decodeFile.
		Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(path).getPath(), options);
		options.inJustDecodeBounds = false;
		int w = options.outWidth;
		int h = options.outHeight;
		int size = 1;
		// Sampling applies only when both sides exceed 200 pixels. A 1200x900 image gives
		// 1200/200+1 = 7, while a 1000x150 image keeps size 1.
		if (w > MAX && h > MAX) {
			int max = w > h ? w : h;
			size = max / MAX + 1;
		}
		size = size <= 0 ? 1 : size;
		options.inSampleSize = size;
		String str = Uri.parse(path).getPath();
		bitmap = BitmapFactory.decodeFile(str, options);
		if (bitmap != null) {
			bitmap = this.compressBitmap(bitmap);
			return bitmap;
		}
		return bitmap;
	}

	private Bitmap compressBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		int i = 100;
		// The first encode is at quality 70. While the result is over 200 KB, the loop retries
		// from quality 100 downward by one per pass. The kilobyte count uses integer division, so
		// up to 200*1024+1023 bytes passes.
		while (baos.toByteArray().length / 1024 > 200) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, i, baos);
			i--;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		// The returned bitmap is decoded from the final JPEG bytes, so it carries that compression
		// loss rather than being the sampled bitmap.
		bitmap = BitmapFactory.decodeStream(bais, null, null);
		return bitmap;
	}
}
