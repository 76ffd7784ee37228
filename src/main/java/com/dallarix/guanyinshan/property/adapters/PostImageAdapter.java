/*
 * Holds the photos picked for a post, plus a trailing "add" tile, and keeps the list to at most
 * six entries. The constructor puts the add tile (type 1) in first. addPhoto and addPhotos insert
 * new photos (type 0) just before the last entry and cut anything pushed to index 6. remove
 * recycles a photo's bitmap, drops the entry, and appends the add tile again if it is no longer at
 * the end. getPhotos returns only the paths of type-0 items, so the add tile never reaches the
 * caller.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallarix.guanyinshan.property.R;

import java.util.ArrayList;
import java.util.List;

public class PostImageAdapter extends InflatingAdapter {
    /**
     * Index order is display order, and the add tile stays last whenever it is present. The
     * initial capacity of 4 grows as needed.
     */
    private ArrayList<PhotoItem> items = new ArrayList<>(4);

    public PostImageAdapter(Context context) {
        super(context);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_addpic_focused);
        // Kept in a field so that remove can put this same add tile back after a sixth photo has
        // pushed it out.
        addItem = new PhotoItem(bitmap, 1);
        items.add(addItem);
    }

    private PhotoItem addItem;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getPhotoAt(position);
    }

    public PhotoItem getPhotoAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup parent) {
        View v = inflater.inflate(R.layout.view_post_message_upload_image_item, parent, false);

        PhotoItemHolder holder = new PhotoItemHolder(v);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(Object item, int position, View view) {
        bindPhoto((PhotoItem) item, position, view);
    }

    public void addPhoto(Bitmap bitmap, String path) {
        // The photo goes into the slot just before the last entry, or into slot 0 when the list is
        // empty.
        int index = items.size() - 1;
        items.add(items.size() == 0 ? 0 : index, new PhotoItem(bitmap, path, 0));
        // For example, five photos plus the add tile make six entries. Inserting at index 5 makes
        // seven, and removing index 6 drops the add tile, leaving six photos and no add tile.
        if (items.size() > 6) {//最多6张图片
            items.remove(6);
        }
        notifyDataSetChanged();
    }

    /**
     * 批量添加图片
     */
    public void addPhotos(List<Bitmap> bitmaps, List<String> path) {
        int index = items.size();

        // If the two lists differ in size, nothing is added, but the adapter is still notified.
        if (bitmaps.size() == path.size()) {
            for (int i = 0; i < path.size(); i++) {
                // index is read once, before the loop, so every photo goes into the same slot.
                // Starting from [add], index is 1, so each photo is inserted at 0 and pushes the
                // earlier ones right. The batch therefore ends up in reverse order ahead of the
                // add tile.
                items.add(index == 0 ? 0 : index - 1, new PhotoItem(bitmaps.get(i), path.get(i), 0));
                if (items.size() > 6) {//最多6张图片
                    items.remove(6);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        PhotoItem item = items.get(position);
        // Only photo entries own a decoded bitmap. The add tile's bitmap is shared and must stay
        // alive so it can be shown again.
        if (item.getType() == 0) {  //删除bitmap对象以释放内存空间
            item.getBitmap().recycle();
        }

        items.remove(position);

        // Looks at the new last entry. If the add tile was removed, or the list was full without
        // it, the add tile is appended again.
        PhotoItem it = items.get(items.size() - 1);
        if (it != null && it.getType() != 1) {  //末尾不是加号时把加号加回去
            items.add(addItem);
        }
        notifyDataSetChanged();
    }

    //获取已有图片列表
    public List<String> getPhotos() {
        List<String> strings = new ArrayList<String>();
        for (PhotoItem item : items) {
            if (item.getType() == 0) {
                strings.add(item.getPath());
            }
        }
        return strings;
    }

    public void bindPhoto(PhotoItem photo, int index, View view) {
        // Relies on newView having set a PhotoItemHolder as the view's tag.
        PhotoItemHolder holder = (PhotoItemHolder) view.getTag();
        holder.bind(photo);
    }


    public final class PhotoItemHolder {
        private ImageView mImageView;

        public PhotoItemHolder(View v) {
            mImageView = (ImageView) v.findViewById(R.id.upload_image);
        }

        public void bind(PhotoItem photo) {
            mImageView.setImageBitmap(photo.getBitmap());
        }

    }

    /**
     * One grid cell: a bitmap, the source path for photos, and a type of 0 for a photo or 1 for
     * the add tile. The add tile has no path.
     */
    public final class PhotoItem {
        public PhotoItem() {
        }

        public PhotoItem(Bitmap bitmap, int type) {
            this.bitmap = bitmap;
            this.type = type;
        }

        public PhotoItem(Bitmap bm, String p, int t) {
            bitmap = bm;
            path = p;
            type = t;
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

        private Bitmap bitmap;  //图片
        private String path;    //图片路径
        private int type;    //0图片，1加号

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
