/*
 * Binds each TopType entry to a grid cell that shows its value as text and its filename as an
 * image loaded from the CDN. A default category drawable is shown while the image loads, when it
 * fails, and when the URI is empty. Cells are recycled through convertView, and their children are
 * looked up through the base adapter's findView. The position arithmetic treats the grid as three
 * cells per row and hides the vertical divider on the last cell of each group of three.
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
import com.dallarix.guanyinshan.property.entities.ConvenienceFilterTypeResponseEntity;
import com.dallarix.guanyinshan.property.common2.DensityUtils;

import java.util.List;

public class ConvenienceCategoryAdapter extends BaseListAdapter<ConvenienceFilterTypeResponseEntity.TopType> {

    /**
     * Shared by every cell and cached both in memory and on disk, so scrolling back to a cell
     * shows its image without fetching it again.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_category_image)
            .showImageForEmptyUri(R.drawable.default_category_image)
            .showImageOnLoading(R.drawable.default_category_image)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public ConvenienceCategoryAdapter(List<ConvenienceFilterTypeResponseEntity.TopType> list, Context context) {
        super(list, context);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_third_party_item, parent, false);
        }
        TextView introduceText = findView(convertView, R.id.category_item);
        ImageView itemImage = findView(convertView, R.id.category_image);
        View dottedLine=findView(convertView, R.id.item_line_vertical);

        // Positions 2, 5, 8 and so on give (position+1)%3==0. These are the third column, which
        // has no cell to its right to separate.
        if ((position+1)%3==0){
            dottedLine.setVisibility(View.GONE);
        }

        ConvenienceFilterTypeResponseEntity.TopType item = getItem(position);
        introduceText.setText(item.getValue());

        String image = item.getFilename();
        // An empty or null filename sends no load request.
        if (!TextUtils.isEmpty(image)) {
            // The width and height slots both get the same pixel value, converted from 40 through
            // DensityUtils.dip2px, so the requested image is square.
            String suffix = String.format("@%sw_%sh_2e.png",
                    DensityUtils.dip2px(mContext, 40),
                    DensityUtils.dip2px(mContext, 40));
            // For example, filename "a.png" becomes cdnBaseUrl + "/a.png" with the size suffix
            // appended.
            image = ApiUrls.cdnBaseUrl + "/" + image + suffix;
            ImageLoader.getInstance().displayImage(image, itemImage, options);
        }

        return convertView;
    }

}
