/*
 * Full-screen image viewer that pages through the image paths given in the launching intent,
 * starting at a given index. The two factory methods build that intent and differ only in whether
 * paths load as given (local) or prefixed with the OSS bucket URL (remote). onCreate makes one
 * empty page per path. An image loads only when its page is selected, which also updates the
 * position counter, and tapping an image closes the viewer.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.GuidePagerAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.views.MultipleTouchViewPager;
import com.dallarix.guanyinshan.property.widgets.photoview.PhotoView;
import com.dallarix.guanyinshan.property.widgets.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Intent extra keys; EXTRA_LOAD_FROM carries LOAD_LOCAL or LOAD_REMOTE, which loadImage
     * switches on.
     */
    public static final String EXTRA_PATHS = "extra:paths";
    public static final String EXTRA_INDEX = "extra:index";
    public static final String EXTRA_LOAD_FROM = "extra:load_from";
    private static final int LOAD_LOCAL = 1;
    private static final int LOAD_REMOTE = 2;


    private static final String TAG = ViewPagerActivity.class.getSimpleName();

    private MultipleTouchViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private ArrayList<View> pageViews;
    private TextView countText;

    private List<String> imagePaths;

    private int loadFrom;
    private int index;

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * Paths given here are object keys, appended to ApiUrls.ossBucketUrl when shown.
     */
    public static Intent createRemoteIntent(Context context, ArrayList<String> path, int index) {
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putStringArrayListExtra(EXTRA_PATHS, path);
        intent.putExtra(EXTRA_LOAD_FROM, LOAD_REMOTE);
        return intent;
    }

    public static Intent createLocalIntent(Context context, ArrayList<String> path, int index) {
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putStringArrayListExtra(EXTRA_PATHS, path);
        intent.putExtra(EXTRA_LOAD_FROM, LOAD_LOCAL);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing load mode falls back to remote, and a negative index is raised to 0. The
        // extras must include the path list, since initView reads its size.
        imagePaths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        loadFrom = getIntent().getIntExtra(EXTRA_LOAD_FROM, LOAD_REMOTE);

        if (index < 0) {
            index = 0;
        }

        setXTContentView(R.layout.activity_view_pager);

        initActionBar();

        initView();
        setupPages(imagePaths);

        // For a nonzero start index, setCurrentItem in setupPages moves the pager and
        // onPageSelected loads that page. At index 0 the pager is already on that item and no
        // selection callback is expected, so the first image is loaded directly.
        if (index == 0) {
            onPageSelected(index);
        }
    }

    private void initView() {
        pageViews = new ArrayList<View>();

        viewPager = (MultipleTouchViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(this);

        countText = (TextView) findViewById(R.id.count);
        // The counter is one-based, e.g. index 2 of 5 paths reads "3/5".
        countText.setText(String.format("%s/%s", index + 1, imagePaths.size()));
    }

    /**
     * Builds one unloaded page per path, each closing the activity on tap, then installs the
     * adapter and jumps to the start index.
     */
    private void setupPages(List<String> ossImages) {
        if (ossImages != null) {
            pageViews.clear();
            int count = ossImages.size();
            for (int i = 0; i < count; i++) {
                View pageView = LayoutInflater.from(this).inflate(R.layout.activity_show_big_image, null);
                ((PhotoView) pageView.findViewById(R.id.image)).setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                    @Override
                    public void onViewTap(View view, float x, float y) {
                        ViewPagerActivity.this.finish();
                    }
                });

                pageView.setTag(false);
                pageViews.add(pageView);
            }

            pagerAdapter = new GuidePagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(index);
        }
    }

    private void initActionBar() {
        hideXTActionBar();
        setStatusBarColor(getResources().getColor(R.color.black));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and detaches the pager's pages before the default key
        // handling runs. onDestroy repeats this cleanup, and its null check covers a field already
        // cleared here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            if (viewPager != null) {
                viewPager.removeAllViews();
            }

            viewPager = null;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (viewPager != null) {
            viewPager.removeAllViews();
        }

        viewPager = null;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    /**
     * Runs on each selection, so returning to a page starts a new load into it; the counter keeps
     * the one-based format used in initView.
     */
    @Override
    public void onPageSelected(int i) {
        countText.setText((i + 1) + "/" + imagePaths.size());
        loadImage(pageViews.get(i), imagePaths.get(i));
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    private void loadImage(View view, String image) {
        // A load mode other than the two constants loads nothing.
        switch (loadFrom) {
            case LOAD_LOCAL:
                loadLocalImage(view, image);
                break;
            case LOAD_REMOTE:
                loadRemoteImage(view, image);
                break;
        }
    }

    /**
     * Shows the logo and a spinner, then lets Glide load the path as given. Both listener branches
     * only hide the spinner and return false, so Glide still applies the result or the failure to
     * the image itself; SOURCE caching keeps the original data on disk.
     */
    private void loadLocalImage(View v, String path) {
        final PhotoView img = (PhotoView) v.findViewById(R.id.image);
        img.setImageResource(R.drawable.show_big_image_logo);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.pb_load_local);
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(path)
                .placeholder(R.drawable.show_big_image_logo)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(img);
    }

    /**
     * Same flow as loadLocalImage, except the path is an object key prefixed with
     * ApiUrls.ossBucketUrl, e.g. key "a/b.jpg" loads ossBucketUrl + "a/b.jpg".
     */
    private void loadRemoteImage(View v, String imagePath) {
        final PhotoView img = (PhotoView) v.findViewById(R.id.image);
        img.setImageResource(R.drawable.show_big_image_logo);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.pb_load_local);
        progressBar.setVisibility(View.VISIBLE);

        String realPath = ApiUrls.ossBucketUrl + imagePath;
        Glide.with(this)
                .load(realPath)
                .placeholder(R.drawable.show_big_image_logo)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(img);
    }
}
