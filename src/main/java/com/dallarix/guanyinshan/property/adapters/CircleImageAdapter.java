/*
 * Adapts a list of image URLs to grid cells, using a tag-stored holder so recycled cells skip the
 * view lookups. The type string picks the layout: "big" shows the large ImageView with a circle
 * image and a GIF badge, and "small" shows the small ImageView. In the small layout, displayMode 1
 * goes through ImageDisplayHelper's circle display and any other mode through ImageLoader with the
 * placeholder options. Any other type leaves the cell's views as they were inflated or recycled.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class CircleImageAdapter extends BaseAdapter {

    /**
     * The constructors replace this initial list with the caller's list. getCount treats a null
     * list as empty.
     */
    private List<String> items = new ArrayList<String>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private String type;
    private DisplayImageOptions options;
    /**
     * Only the second constructor sets this, so the four-argument constructor leaves it at 0,
     * which sends "small" cells down the ImageLoader path.
     */
    private int displayMode;

    public CircleImageAdapter(List<String> data, LayoutInflater mLayoutInflater, Context mContext, String type) {
        super();
        this.items = data;
        this.mLayoutInflater = mLayoutInflater;
        this.mContext = mContext;
        this.type = type;
        // Default circle drawable while loading, on failure and for an empty URI, with memory and
        // disk caching. These options are used only by the small, non-1 display path.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_circle_image)
                .showImageForEmptyUri(R.drawable.default_circle_image)
                .showImageOnFail(R.drawable.default_circle_image).cacheInMemory(true)
                .cacheOnDisk(true).build();

    }

    public CircleImageAdapter(List<String> data, LayoutInflater mLayoutInflater, Context mContext, String type, int displayMode) {
        super();
        this.items = data;
        this.mLayoutInflater = mLayoutInflater;
        this.mContext = mContext;
        this.type = type;
        this.displayMode = displayMode;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_circle_image)
                .showImageForEmptyUri(R.drawable.default_circle_image)
                .showImageOnFail(R.drawable.default_circle_image).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String url = items.get(position);
        GridViewHolder holder;
        // A new cell is inflated once and its views are cached in the tag; a recycled cell reuses
        // that holder.
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.circle_list_adapter_gridview_item, null);
            holder.bigImage = (ImageView) convertView.findViewById(R.id.img_big);
            holder.smallImage = (ImageView) convertView.findViewById(R.id.img_small);
            holder.gifBadge = (TextView) convertView.findViewById(R.id.gif_badge);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        if ("big".equals(type)) {
            holder.bigImage.setVisibility(View.VISIBLE);
            holder.smallImage.setVisibility(View.GONE);
            ImageDisplayHelper.displayCircleImage(holder.bigImage, url, 90.0F);
            holder.gifBadge.setVisibility(isGifUrl(url) ? View.VISIBLE : View.GONE);
        } else if ("small".equals(type)) {
            // Both branches show the small view and hide the big one; they differ only in how the
            // image is loaded.
            if (displayMode == 1) {
                holder.bigImage.setVisibility(View.GONE);
                holder.smallImage.setVisibility(View.VISIBLE);
                ImageDisplayHelper.displayCircleImage(holder.smallImage, url, 50.0F);
            } else {
                holder.bigImage.setVisibility(View.GONE);
                holder.smallImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, holder.smallImage, options);
            }

        }
        return convertView;
    }

    /**
     * Compares the text after the last dot, ignoring case, so "x/a.GIF" gives "GIF" and true. With
     * no dot, lastIndexOf returns -1, the substring starts at 0, and the whole URL is compared.
     */
    private boolean isGifUrl(String url) {
        return "gif".equalsIgnoreCase(url.substring(url.lastIndexOf(".") + 1));
    }

    class GridViewHolder {
        ImageView bigImage;
        ImageView smallImage;
        TextView gifBadge;
    }
}
