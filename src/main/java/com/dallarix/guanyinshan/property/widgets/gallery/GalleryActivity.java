/*
 * Lets the user pick several images from the public Pictures directory in a multi-choice grid and
 * returns their paths. Image files are collected into photos once in onCreate, and the grid shows
 * them by position. The action bar's done button reads the grid's checked positions back into that
 * same list. The limit is enforced after each tap by unchecking the item that pushed the count
 * over it.
 */
package com.dallarix.guanyinshan.property.widgets.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册多选: 列出相册目录里的图片，最多选 PHOTO_LIMIT 张，返回 PHOTO_PATHS。
 */
public class GalleryActivity extends BaseActivity {

    private static final String TAG = GalleryActivity.class.getSimpleName();

    public static final String EXTRA_PHOTO_LIMIT = "com.ns.mutiphotochoser.extra.PHOTO_LIMIT";
    public static final String EXTRA_PHOTO_PATHS = "com.ns.mutiphotochoser.extra.PHOTO_PATHS";

    private GridView gridView;
    private final ArrayList<String> photos = new ArrayList<String>();

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_gallery);
        getXTActionBar().setTitleText(R.string.activity_title_gallery);
        // Without the extra only one image may be chosen.
        final int limit = getIntent().getIntExtra(EXTRA_PHOTO_LIMIT, 1);

        TextView done = new TextView(this);
        done.setText(R.string.action_gallery_done);
        getXTActionBar().addRightView(done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions map straight to photos indices because the adapter wraps that list.
                ArrayList<String> picked = new ArrayList<String>();
                for (int i = 0; i < photos.size(); i++) {
                    if (gridView.isItemChecked(i)) {
                        picked.add(photos.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PHOTO_PATHS, picked));
                finish();
            }
        });

        // Only files directly in the directory are listed and subfolders are not searched;
        // listFiles returns null when the directory is missing or unreadable.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    photos.add(file.getPath());
                }
            }
        }
        gridView = (GridView) findViewById(R.id.gallery_grid);
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        // 每项显示图片本身，选中的项由 item_gallery 的前景标出
        gridView.setAdapter(new ArrayAdapter<String>(this, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_gallery, parent, false);
                ImageLoader.getInstance().displayImage("file://" + getItem(position), (ImageView) view.findViewById(R.id.gallery_image));
                return view;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid toggles the item before this listener runs, so a count above limit
                // means this tap was one too many: with limit 3, a fourth check gives 4 > 3 and is
                // undone.
                if (gridView.getCheckedItemCount() > limit) {
                    gridView.setItemChecked(position, false);
                    showToast(getString(R.string.error_gallery_limit, limit), 0);
                }
            }
        });
    }
}
