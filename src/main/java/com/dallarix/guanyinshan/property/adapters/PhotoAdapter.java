/*
 * Grid or list adapter for a small photo picker capped at five tiles, with a placeholder tile kept
 * last. Every add inserts just before the last element, so the placeholder stays at the end until
 * the list grows past five and the sixth entry is dropped. remove puts the placeholder back when
 * the last entry is no longer a type-1 item. Items carry a type code: 0 for scaled photos from
 * addPhoto, 1 for the placeholder and addTypeOneImage, 2 for addTypeTwoImage. The getters filter
 * by that code, and getPathedItems keeps only type-1 items that have a path.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends InflatingAdapter {
    /**
     * Holds at most five entries after any add; the placeholder starts as its only element.
     */
    private ArrayList<PhotoItem> items = new ArrayList<>(5);
    /**
     * Type 1 with no path, so getPathedItems never returns it; remove re-adds this same instance.
     */
    private PhotoItem defaultItem;
    /**
     * Only mode 2 lets addTypeTwoImage and addTypeOneImage add anything; the two-argument
     * constructor uses 1.
     */
    private int type;

    @Override
    public void bindView(Object obj, int position, View convertView) {
        bindItemView((PhotoItem) obj, position, convertView);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public PhotoAdapter(Context context, Bitmap defBitmap, int type) {
        super(context);
        defaultItem = new PhotoItem(defBitmap, 1);
        items.add(defaultItem);
        this.type = type;
    }

    public PhotoAdapter(Context context, Bitmap defBitmap) {
        this(context, defBitmap, 1);
    }

    public void addPhoto(Bitmap bitmap, String path) {
        Bitmap adjustBitmap = bitmap;
        // Scales to a 60dp square; if scaling throws, the unscaled bitmap is stored instead.
        try {
            adjustBitmap = ImageUtil.scaleBitmap(bitmap, DensityUtils.dip2px(getContext(), 60.0f), DensityUtils.dip2px(getContext(), 60.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inserting at size - 1 keeps the placeholder last: with [p1, placeholder], a new photo
        // lands at index 1, giving [p1, new, placeholder].
        this.items.add(this.items.size() == 0 ? 0 : this.items.size() - 1, new PhotoItem(adjustBitmap, path, 0));

        // With four photos and the placeholder, a fifth photo makes six entries; removing index 5
        // drops the placeholder, leaving five photos.
        if (this.items.size() > 5) {
            this.items.remove(5);
        }

        notifyDataSetChanged();
    }

    public void addTypeTwoImage(Bitmap bitmap, String path) {
        // In any other mode the call does nothing and does not refresh.
        if (this.type == 2) {
            this.items.add(this.items.size() == 0 ? 0 : this.items.size() - 1, new PhotoItem(bitmap, path, 2));

            if (this.items.size() > 5) {
                this.items.remove(5);
            }

            notifyDataSetChanged();
        }
    }

    public void addTypeOneImage(Bitmap bitmap, String path) {
        if (this.type == 2) {
            this.items.add(this.items.size() == 0 ? 0 : this.items.size() - 1, new PhotoItem(bitmap, path, 1));

            if (this.items.size() > 5) {
                this.items.remove(5);
            }

            notifyDataSetChanged();
        }
    }

    public void remove(int index) {
        // The list must still hold at least one entry afterwards, because its last element is read
        // next.
        this.items.remove(index);

        PhotoItem item = this.items.get(items.size() - 1);
        // The check uses the type code, so a trailing type-1 item from addTypeOneImage also counts
        // as having the placeholder and stops it from being re-added.
        if (item != null && item.getType() != 1) {
            this.items.add(defaultItem);
        }

        notifyDataSetChanged();
    }

    public List<PhotoItem> getTypeTwoItems() {
        List<PhotoItem> photos = new ArrayList<PhotoItem>();

        for (PhotoItem item : items) {
            if (item.getType() == 2) {
                photos.add(item);
            }
        }

        return photos;
    }

    public List<PhotoItem> getPhotos() {
        List<PhotoItem> photos = new ArrayList<PhotoItem>();

        for (PhotoItem item : items) {
            if (item.getType() == 0) {
                photos.add(item);
            }
        }

        return photos;
    }

    public List<PhotoItem> getPathedItems() {
        List<PhotoItem> pathedItems = new ArrayList<PhotoItem>();

        for (PhotoItem item : items) {
            // The path test excludes the placeholder, which is also type 1 but has no path.
            if ((item.getType() == 1) && (!TextUtils.isEmpty(item.getPath()))) {
                pathedItems.add(item);
            }
        }

        return pathedItems;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public PhotoItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(R.layout.row_simple_image_item, container, false);
    }

    /**
     * The row layout's root must be an ImageView, since the view is cast to one directly.
     */
    public void bindItemView(PhotoItem item, int position, View view) {
        ((ImageView) view).setImageBitmap(item.getBitmap());
        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Plain holder of a bitmap, an optional file path and the type code that the adapter filters
     * on.
     */
    public static class PhotoItem {
        private Bitmap bitmap;
        private String path;
        private int type;

        public PhotoItem() {
        }

        public PhotoItem(Bitmap bitmap, int type) {
            this.bitmap = bitmap;
            this.type = type;
        }

        public PhotoItem(Bitmap bitmap, String path, int type) {
            this.bitmap = bitmap;
            this.path = path;
            this.type = type;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
