/*
 * Shows a swipeable full-screen viewer for web images whose URLs arrive as a string list in the
 * intent, with one inflated PhotoView page per URL. Images are fetched with Glide only when a page
 * is selected, and onCreate selects page 0 by hand. The save button downloads the current page's
 * URL on a worker thread, decodes it, writes it as JPEG into saveDir, and reports success or
 * failure through the main-thread handler, which also re-enables the button. Tapping a photo
 * closes the viewer.
 */
package com.dallarix.guanyinshan.property.activities.guidetel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.GuidePagerAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.HashUtil;
import com.dallarix.guanyinshan.property.views.MultipleTouchViewPager;
import com.dallarix.guanyinshan.property.widgets.photoview.PhotoView;
import com.dallarix.guanyinshan.property.widgets.photoview.PhotoViewAttacher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShowWebImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = ShowWebImageActivity.class.getSimpleName();

    /**
     * Intent extra key for an ArrayList of image URLs; page i shows element i, and saving uses the
     * element of the page on screen.
     */
    public static final String EXTRA_PATHS = "extra:paths";//照片路径

    private GuidePagerAdapter adapter;
    private TextView saveButton;//保存按钮
    private MultipleTouchViewPager viewPager;
    private ArrayList<View> views;
    private List<String> paths;
    private Bitmap bitmap;
    /**
     * Message code the download thread sends once a file is written; handler then re-enables
     * saveButton and shows the success toast.
     */
    private int SAVE_SUCCESS_WHAT=0x123;
    /**
     * Folder that saved images go into; saveBitmap creates it on first use if it does not exist.
     */
    private String saveDir= DensityUtils.getSdCardPath()+"/DCIM/camera/guanyinshan";
    /**
     * Built as a field while the activity is constructed on the main thread, so its messages and
     * posted runnables run there; this is how the worker thread gets to touch saveButton and show
     * toasts.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==SAVE_SUCCESS_WHAT){
                saveButton.setEnabled(true);
                Toast.makeText(ShowWebImageActivity.this,"保存成功",Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 获取图片路径
         */
        paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        setXTContentView(R.layout.activity_view_pager);
        initActionBar();
        initView();
        // loadPages must run first because it fills views. ViewPager does not report its initial
        // page as a selection, so the first image is loaded by this explicit call.
        loadPages(paths);
        onPageSelected(0);
    }

    private void initView() {
        views = new ArrayList<View>();
        viewPager = (MultipleTouchViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(this);
        saveButton = (TextView) findViewById(R.id.count);
        saveButton.setText("保存图片");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the save succeeds or fails, so repeated taps
                // cannot start parallel downloads.
                saveButton.setEnabled(false);
                // The URL is read on the main thread before the worker starts, so it is the page
                // visible at tap time even if the user swipes during the download.
                final String path = paths.get(viewPager.getCurrentItem());
                new Thread(new Runnable() {//网络请求一定要在子线程中运行
                    @Override
                    public void run() {
                        try {
                            URL url=new URL(path);//获取url
                            InputStream in=url.openStream();//打开流输入
                            bitmap= BitmapFactory.decodeStream(in);//创建Bitmap图片
                            // A null bitmap means the stream could not be decoded as an image;
                            // raising IOException routes it into the same failure path, which
                            // re-enables the button.
                            if (bitmap == null) {
                                in.close();
                                throw new IOException("image could not be decoded");
                            }
                            // The file name is the uppercased HashUtil hash of the URL; saveBitmap
                            // appends the .jpg suffix.
                            saveBitmap(bitmap,HashUtil.hash(path).toUpperCase());
                            handler.sendEmptyMessage(SAVE_SUCCESS_WHAT);//发送消息
                            in.close();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            onSaveFailed();
                        } catch (IOException e) {
                            e.printStackTrace();
                            onSaveFailed();
                        }
                    }
                }).start();
            }
        });
    }
    /**
     * Called from the worker thread; posting to handler moves the button and toast changes onto
     * the main thread.
     */
    private void onSaveFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                saveButton.setEnabled(true);
                Toast.makeText(ShowWebImageActivity.this,"保存失败",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to saveDir/picName.jpg. An existing file with that
     * name is overwritten, since FileOutputStream truncates it, and write errors reach the caller
     * as IOException.
     */
    public void saveBitmap(Bitmap bitmap,String picName) throws IOException{
        File file=new File(saveDir);//创建路径
        if (!file.exists())file.mkdirs();//如果文件夹不存在就创建
        File saveFile=new File(saveDir+"/"+picName+".jpg");//新建文件
        BufferedOutputStream bufferedOutputStream=new BufferedOutputStream(new FileOutputStream(saveFile));
        bitmap.compress(Bitmap.CompressFormat.JPEG,80,bufferedOutputStream);
        bufferedOutputStream.flush();
        bufferedOutputStream.close();
    }
    /**
     * Inflates one page per URL without loading any image, because loading waits for
     * onPageSelected. A null list leaves the pager with no adapter.
     */
    private void loadPages(List<String> paths) {
        if (paths != null) {
            views.clear();
            int count = paths.size();
            for (int i = 0; i < count; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.activity_show_big_image, null);
                PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
                // A single tap on the photo closes the viewer.
                imageView.setOnViewTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                    }
                });
                view.setTag(false);
                views.add(view);
            }
            adapter = new GuidePagerAdapter(views);
            viewPager.setAdapter(adapter);
        }
    }

    private void initActionBar() {
        hideXTActionBar();
        setStatusBarColor(getResources().getColor(R.color.black));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and detaches the pages right away; nulling viewPager makes
        // onDestroy skip a second removal.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            if (viewPager != null)
                viewPager.removeAllViews();
            viewPager = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            //断开连接
            viewPager.removeAllViews();
        }
        viewPager = null;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Runs for each page the user settles on and once from onCreate for page 0. Each call starts a
     * new Glide load, even for a page shown before.
     */
    @Override
    public void onPageSelected(int position) {
        View view = views.get(position);
        showPage(view, paths.get(position));

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void showPage(View pageView, String path) {
            loadPhoto(pageView, path);
    }

    /**
     * 加载web图片
     */
    private void loadPhoto(final View pageView, String urlPath) {
        final PhotoView imageView = (PhotoView) pageView.findViewById(R.id.image);
        // The logo stays until Glide delivers the image; the progress bar shown next is hidden by
        // the listener on either outcome.
        imageView.setImageResource(R.drawable.show_big_image_logo);

        final ProgressBar pb = (ProgressBar) pageView.findViewById(R.id.pb_load_local);
        pb.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(urlPath)
                .placeholder(R.drawable.show_big_image_logo)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    // Both callbacks return false so Glide still does its own handling of the
                    // result; the listener only hides the progress bar.
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        pb.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        pb.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);


    }
}
