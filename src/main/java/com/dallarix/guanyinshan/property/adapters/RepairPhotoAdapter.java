/*
 * Shows the attachments of a repair order as thumbnails built from one '|'-separated string of
 * paths. The constructor splits that string into photos, the raw entries that getView and the
 * click handler test by extension, and displayPaths, the same entries with fixed URL prefixes
 * removed, which go to the image pager. Each row shows an icon for audio and video entries and
 * loads pictures through Universal Image Loader. A tap plays audio on one shared MediaPlayer,
 * shows video in a dialog built on first use, or opens the pager at the tapped position.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.ViewPagerActivity;
import com.dallarix.guanyinshan.property.activities.repair.RepairActivity;
import com.dallarix.guanyinshan.property.widgets.photoview.PhotoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示报修的图片、语音和视频
 * 点击可放大或播放
 */
public class RepairPhotoAdapter extends BaseAdapter {
    private Context context;
    LayoutInflater inflater;
    private DisplayImageOptions options;
    private RepairActivity.PicBuilder picIbuilder;

    /**
     * Raw entries in split order; each index lines up with displayPaths.
     */
    private List<String> photos = new ArrayList<String>();
    /**
     * Kept in the same order as photos, so the pager's start index equals the tapped position.
     */
    private List<String> displayPaths = new ArrayList<String>();
    /**
     * One player serves every clip; playAudio resets it before each new source.
     */
    private MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Built on the first video tap and reused after that.
     */
    private DialogPlus videoDialog;
    public RepairPhotoAdapter(Context context, String data) {
        this.context = context;

        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Failures, empty URIs and loading all show the same default picture, and loaded images
        // are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnLoading(R.drawable.default_image).cacheInMemory(true)
                .cacheOnDisk(true).build();
        //将拼成的图片地址分割成String数组
        Log.d("path=",data);
        // split takes a regex, so the pipe is escaped; "a.jpg|b.mp4" gives two entries. data must
        // be non-null.
        String[] strs=data.split("\\|");
        photos.clear();
        displayPaths.clear();
        Log.d("length",strs.length+"");
        for (int i = 0; i < strs.length; i++) {
            // Entries that contain the second prefix have both prefixes removed, and the rest only
            // the first. replaceAll reads each prefix as a regex, in which every dot matches any
            // character.
            if (strs[i].contains("http://files.bucket.example/")){
                String path = strs[i].replaceAll("http://img.photos.example/", "").replaceAll("http://files.bucket.example/", "");
                displayPaths.add(path);
            }else {
                String path = strs[i].replaceAll("http://img.photos.example/", "");
                displayPaths.add(path);
            }
            //将分割后的String添加到photos中
            photos.add(strs[i]);
            Log.d("RepairPhotoAdapter",strs[i]);
            Log.d("photosTwo",displayPaths.toString());
        }
        Log.d("RepairPhotoAdapter图片=",photos.size()+""+photos);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class RepairPhotoViewHolder {
        ImageView photoImage;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RepairPhotoViewHolder viewHolder;

        if (convertView == null){
            viewHolder = new RepairPhotoViewHolder();
            convertView = inflater.inflate(R.layout.row_repair_photo,null);
            viewHolder.photoImage = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RepairPhotoViewHolder) convertView.getTag();
        }
        Log.d("photosget",photos.toString()+"pos =="+position);
        try {
            Log.d("photos",photos.toString());
            // The type is picked by substring, and the checks run in order, so an entry that
            // contains both ".arm" and ".mp4" is treated as audio.
            if (photos.get(position).contains(".arm")){
                // Cancels any picture still loading into this recycled view and clears it, so a
                // stale image cannot land over the icon.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.photoImage);
                viewHolder.photoImage.setImageDrawable(null);
                viewHolder.photoImage.setBackgroundResource(R.drawable.voice_playing_f3);
            }else if (photos.get(position).contains(".mp4")){
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.photoImage);
                viewHolder.photoImage.setImageDrawable(null);
                viewHolder.photoImage.setBackgroundResource(R.drawable.chat_video_pressed);
            }else if (photos.get(position).contains("png")||photos.get(position).contains("jpg")){
                //需要加一个判断，如果photo为空...
                Log.d("else",photos.get(position));

                // Reached only for entries containing "png" or "jpg"; an empty entry hides the
                // view instead of loading it.
                if (photos.size() == 0 || photos == null || TextUtils.isEmpty(photos.get(position))) {
                    //如果photo中没有数据
                    viewHolder.photoImage.setVisibility(View.GONE);
                    Log.d("photonull",photos.get(position));
                }else {
                    viewHolder.photoImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(photos.get(position), viewHolder.photoImage, options);
                    Log.d("photonew",photos.get(position));
                }
            }
        }catch (IndexOutOfBoundsException e){
            Log.d("tgete","agsdsdh");
            e.printStackTrace();
        }

        // The click uses the same substring tests; anything that is neither audio nor video,
        // including entries with no known type, opens the pager over displayPaths.
        viewHolder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photos.get(position).contains(".arm")){
                    playAudio(photos.get(position));
                }else if (photos.get(position).contains(".mp4")){
                    showPlayVideoDialog(photos.get(position));
                }else {
                    Intent intent = ViewPagerActivity.createRemoteIntent(context, (ArrayList<String>) displayPaths, position);
                    //用Intent携带要传递的对象数据
                    context.startActivity(intent);
                }
            }
        });



        return convertView;
    }


        /**
         * 显示大图
         */
        private void showBigImage(final View v, String filePath) {
            final PhotoView image = (PhotoView) v.findViewById(R.id.image);
            image.setImageResource(R.drawable.show_big_image_logo);
            context.getResources().getString(R.string.prompt_download_photo);
            final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.pb_load_local);
            ImageLoader.getInstance().displayImage(filePath, image,
                    options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // 此处的tag标记图片是否已加载完成，已加载过的不再显示进度条
                            if (!(Boolean) v.getTag()) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            progressBar.setVisibility(View.GONE);
                            v.setTag(true);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view,
                                                     int current, int total) {
                        }
                    });
        }


    /**
     * 播放语音
     */
    private void playAudio(String filePath) {

        try {
            // reset returns the player to idle, which setDataSource needs after an earlier clip.
            // Preparation runs in the background and playback starts once the source is ready;
            // only IOException is caught.
            mPlayer.reset();
            mPlayer.setDataSource(filePath);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("photoAdapter", "prepare() failed");
        }
    }


   // 播放视频

    private void showPlayVideoDialog(String filePath) {
        //通过uri设置视频的播放
        if (!TextUtils.isEmpty(filePath)) {
            // The dialog and its view are built once, and later calls only set a new URI on the
            // same VideoView.
            if (videoDialog == null) {
                // The context must be an Activity, because its inflater is reached through this
                // cast.
                View view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_video_play_dialog,null);
                videoDialog = DialogPlus.newDialog(context).setContentHolder(new ViewHolder(view)).setGravity(Gravity.CENTER).setCancelable(true).create();
            }
            VideoView vv = (VideoView) videoDialog.getHolderView().findViewById(R.id.video_view);
            // A new MediaController is attached on each call, and playback starts before the
            // dialog is shown.
            vv.setMediaController(new MediaController(context));
            vv.setVideoURI(Uri.parse(filePath));
            vv.start();

            videoDialog.show();
        }
    }

}
