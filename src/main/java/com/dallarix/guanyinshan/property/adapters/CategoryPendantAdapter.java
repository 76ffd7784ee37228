/*
 * Binds category modules like the plain category adapter, with two additions for a paged grid.
 * When the total exceeds eight modules, every eighth cell (positions 7, 15, ...) is relabelled as
 * the entry to the full list. When at least eight holiday pendant icons are given, cell icons come
 * from those icons by position instead of the module files. Without them, a bundled icon
 * registered for the module code replaces the CDN image.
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
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.CategoryEntity;
import com.dallarix.guanyinshan.property.entities.HolidayPendantResponse;
import com.dallarix.guanyinshan.property.common2.DensityUtils;

import java.util.List;

public class CategoryPendantAdapter extends BaseListAdapter<CategoryEntity.ModuleEntity> {
    private DisplayImageOptions options;
    private List<CategoryEntity.ModuleEntity> modules;
    private List<HolidayPendantResponse.PendantIcon> pendantIcons;
    /**
     * Total module count passed by the caller; it only decides whether every eighth cell becomes
     * the full-list entry.
     */
    private int size;

    public CategoryPendantAdapter(List<CategoryEntity.ModuleEntity> data, Context context, int size, List<HolidayPendantResponse.PendantIcon> list) {
        super(data, context);
        modules = data;
        this.size = size;
        pendantIcons = list;
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_category_image)
                .showImageForEmptyUri(R.drawable.default_category_image)
                .showImageOnLoading(R.drawable.default_category_image).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_category_item,
                    parent, false);
        }
        TextView itemName = (TextView) findView(convertView, R.id.category_item);
        ImageView itemImage = (ImageView) findView(convertView, R.id.category_image);
        ImageView notic = (ImageView) findView(convertView, R.id.new_notic);
        parent.setMinimumHeight(parent.getHeight()*2);
        CategoryEntity.ModuleEntity module = (CategoryEntity.ModuleEntity) getItem(position);
        itemName.setText(module.getModulename());
        if (module.getIsShow().equals("Y")) {
            notic.setVisibility(View.VISIBLE);
        } else {
            notic.setVisibility(View.GONE);
        }
        String url = module.getFilename();
        // Both branches are skipped when the module filename is empty, so neither the full-list
        // label nor a pendant icon is applied to such a cell.
        if (!TextUtils.isEmpty(url)) {
            String postfix = String.format("@%sw_%sh_2e.png", DensityUtils.dip2px(mContext, 40.0F),
                    DensityUtils.dip2px(mContext, 40.0F));
            url = ApiUrls.cdnBaseUrl + "/" + url + postfix;
            // Null or fewer than eight pendant icons selects module-based icons; eight or more
            // selects pendant icons, which must then hold an entry for every position shown, since
            // get(position) is used.
            if (pendantIcons == null || pendantIcons.size() < 8) {
                // position != 0 is already implied by the modulo test; with size 12, position 7
                // gives (7 + 1) % 8 == 0 and becomes the full-list cell, while position 11 does
                // not.
                if (size > 8 && (position + 1) % 8 == 0 && position != 0) {
                    itemName.setText("全部");
                    itemImage.setImageResource(R.drawable.ic_category_more2);
                } else {
                    ImageLoader.getInstance().displayImage(url, itemImage, options);
                    // A non-zero resource id from getModuleIcon overrides the remote image with a
                    // bundled icon.
                    int resid = MyApplication.getInstance().getModuleIcon(module.getModulecode());
                    if (resid != 0) {
                        itemImage.setImageResource(resid);
                    }

                }
            } else {
                // This overwrites the module URL built above, and the pendant URL carries no size
                // suffix.
                url = ApiUrls.cdnBaseUrl + "/" + pendantIcons.get(position).getUrl();
                ImageLoader.getInstance().displayImage(url, itemImage, options);
                // In pendant mode only the label changes for the full-list cell; its pendant icon
                // stays.
                if (size > 8 && (position + 1) % 8 == 0 && position != 0) {
                    itemName.setText("全部");
                }

            }


        }
        return convertView;
    }
}
