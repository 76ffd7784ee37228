/*
 * Binds category modules to rows showing the module name, a badge only when isShow is "Y", and an
 * icon fetched from the CDN. The image URL is the CDN base, the module filename and a size suffix
 * built from 40dp in pixels. The loader shows the default category image while loading, on failure
 * or for an empty URL, and caches in memory and on disk.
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
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.CategoryEntity;
import com.dallarix.guanyinshan.property.common2.DensityUtils;

import java.util.List;

public class CategoryAdapter extends BaseListAdapter<CategoryEntity.ModuleEntity> {
    private DisplayImageOptions options;

    public CategoryAdapter(List<CategoryEntity.ModuleEntity> data, Context context) {
        super(data, context);
        // Built once in the constructor and shared by every row.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_category_image)
                .showImageForEmptyUri(R.drawable.default_category_image)
                .showImageOnLoading(R.drawable.default_category_image).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up on every bind rather than cached in a holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_category_item,
                    parent, false);
        }
        TextView itemName = (TextView) findView(convertView, R.id.category_item);
        ImageView itemImage = (ImageView) findView(convertView, R.id.category_image);
        ImageView notic = (ImageView) findView(convertView, R.id.new_notic);
        CategoryEntity.ModuleEntity module = (CategoryEntity.ModuleEntity) getItem(position);
        itemName.setText(module.getModulename());
        // The comparison is case-sensitive, so any value other than exactly "Y" hides the badge; a
        // null isShow throws.
        if (module.getIsShow().equals("Y")) {
            notic.setVisibility(View.VISIBLE);
        } else {
            notic.setVisibility(View.GONE);
        }
        String url = module.getFilename();
        // With an empty filename no load is started, and a recycled row keeps the image it last
        // showed.
        if (!TextUtils.isEmpty(url)) {
            // Width and height both come from 40dp; if dip2px returns 120, the postfix is
            // "@120w_120h_2e.png", appended after base + "/" + filename.
            String postfix = String.format("@%sw_%sh_2e.png", DensityUtils.dip2px(mContext, 40.0F),
                    DensityUtils.dip2px(mContext, 40.0F));
            url = ApiUrls.cdnBaseUrl + "/" + url + postfix;
            ImageLoader.getInstance().displayImage(url, itemImage, options);
        }
        return convertView;
    }
}
