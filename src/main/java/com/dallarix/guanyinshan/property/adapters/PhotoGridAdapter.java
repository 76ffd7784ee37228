/*
 * Fills grid cells from a list of image strings, using the newView and bindView hooks of the typed
 * list adapter it extends. The mode chosen at construction decides how each string is shown. Mode
 * 0 draws it as a circular image through the shared display helper. Any other mode loads it as a
 * path under the bucket URL with this adapter's own options.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;

public class PhotoGridAdapter extends TypedListAdapter<String> {
	private DisplayImageOptions options;
	/**
	 * 0 selects circular display; every other value selects bucket loading.
	 */
	private int displayMode;

	public PhotoGridAdapter(Context context, int mode) {
		super(context);
		this.displayMode = mode;
		// Loading, empty URI and failure all show the same default drawable, and loaded images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_circle_image)
				// 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.default_circle_image)
				// image连接地址为空时
				.showImageOnFail(R.drawable.default_circle_image)
				// image加载失败
				.cacheInMemory(true)// 加载图片时会在内存中加载缓存
				.cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
				.build();// 创建配置过得DisplayImageOption对象
	}

	@Override
	public View newView(LayoutInflater inflater, int position, ViewGroup parent) {// 定义photo
		// Inflated against parent without attaching. bindView casts the whole row to ImageView, so
		// the layout's root must be an ImageView.
		View view = inflater.inflate(R.layout.row_photos_item, parent, false);
		return view;
	}

	@Override
	public void bindView(String item, int position, View view) {
		if (this.displayMode == 0) {
			ImageDisplayHelper.displayCircleImage(((ImageView) view), item, 90);
		} else {
			// The item is appended directly to ApiUrls.ossBucketUrl, so an item "a.jpg" loads from
			// ossBucketUrl + "a.jpg".
			ImageLoader.getInstance().displayImage(
					ApiUrls.ossBucketUrl + item, ((ImageView) view), options);
		}
	}
}
