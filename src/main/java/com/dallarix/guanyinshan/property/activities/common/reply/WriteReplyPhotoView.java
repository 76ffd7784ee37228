/*
 * Reply composer view: a text field, a photo picker button, a send button and a grid of attached
 * photos. Tapping the text area reveals the picker and send controls. The picker opens a dialog
 * whose camera and gallery choices are forwarded to the host through PhotoActionListener with
 * request codes, and the host returns the result through onActivityResult. Each image is kept
 * twice, index for index, as a path in photos and as an entity in list for the grid. send passes
 * the text and paths to the listener and then clears everything.
 */
package com.dallarix.guanyinshan.property.activities.common.reply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.UploadImageAdapter2;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageUtil;
import com.dallarix.guanyinshan.property.entities.UploadImageEntity;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;
import com.dallarix.guanyinshan.property.widgets.photoview.PhotoCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 写留言：文字加图片，图片不固定个数
 */
public class WriteReplyPhotoView extends LinearLayout implements View.OnClickListener {

    /**
     * Request codes handed to the host; the host must pass the same code back to onActivityResult,
     * which uses it to choose between gallery and camera handling.
     */
    private final static int REQUEST_CAMERA = 10012;
    private final static int REQUEST_IMAGES = 10013;

    private LinearLayout titleTextLayout;
    private ImageView pickPhotoImg;
    private EditText titleEdit;
    private TextView sendButton;
    private LinearLayout sendLayout;

    private NoScrollGridView photoGrid;
    private UploadImageAdapter2 adapter;
    /**
     * Paths sent with the reply. They stay aligned index for index with list, and every add,
     * remove and clear here touches both.
     */
    private List<String> photos = new ArrayList<>();
    /**
     * Entities shown by the grid adapter; each change to this list is followed by
     * notifyDataSetChanged.
     */
    private List<UploadImageEntity> list = new ArrayList<>();

    private PhotoActionListener listener;

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    public WriteReplyPhotoView(Context context) {
        this(context, null);
    }

    public WriteReplyPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WriteReplyPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_reply_title_text_photo, this);
        initView();
    }


    /**
     * Requests focus first, so the focus listener shows the picker and send controls, then asks
     * for the keyboard on the field.
     */
    public void focusAndShowKeyboard() {
        titleEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(titleEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Resets the picking state and hides the controls directly, because the focus listener leaves
     * them alone while pickingPhoto is true.
     */
    @Override
    public void clearFocus() {
        pickingPhoto = false;
        titleEdit.clearFocus();
        pickPhotoImg.setVisibility(GONE);
        sendLayout.setVisibility(GONE);
    }

    private InputMethodManager inputMethodManager;

    private void initView() {
        inputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        titleTextLayout = (LinearLayout) findViewById(R.id.reply_title_text_layout);
        sendLayout = (LinearLayout) findViewById(R.id.send_layout);
        titleEdit = (EditText) findViewById(R.id.title_text);
        pickPhotoImg = (ImageView) findViewById(R.id.pick_photo_img);
        sendButton = (TextView) findViewById(R.id.send_out);
        photoGrid = (NoScrollGridView) findViewById(R.id.photo_gridview);
        titleTextLayout.setOnClickListener(this);
        titleEdit.setOnClickListener(this);
        pickPhotoImg.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        adapter = new UploadImageAdapter2(getContext(), list);
        photoGrid.setAdapter(adapter);
        photoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int positon, long id) {
                // A long press deletes a photo after confirmation. With no photos it shows a
                // message instead, and a position past the last entry does nothing.
                if (list.size() == 0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.error_no_image_delete), Toast.LENGTH_LONG).show();
                } else if (list.size() == 0 || positon > list.size() - 1) {
                } else {
                    confirmDeletePhoto(positon);
                }
                return true;
            }
        });

        // Opening the pick dialog moves focus away from the field; the flag stops that focus loss
        // from hiding the controls the user just used.
        titleEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (!pickingPhoto) {
                    pickPhotoImg.setVisibility(focus ? VISIBLE : GONE);
                    sendLayout.setVisibility(focus ? VISIBLE : GONE);
                }
            }
        });

    }

    /**
     * On confirm, removes the entry at the given position from PhotoCache.imagePaths and from both
     * lists, and hides the grid once it is empty; cancel only closes the dialog.
     */
    private void confirmDeletePhoto(final int positon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.prompt_delete_images));
        builder.setNegativeButton(getResources().getString(R.string.action_cancel_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(getResources().getString(R.string.action_sure_btn),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The path is read before list.remove so the matching cache entry can
                        // still be found.
                        String path = list.get(positon).getImageBitmap();
                        PhotoCache.imagePaths.remove(path);
                        list.remove(positon);
                        // Uses the same index in photos, which works only because the two lists
                        // stay aligned.
                        photos.remove(positon);
                        adapter.notifyDataSetChanged();
                        if (list.size() <= 0) {
                            photoGrid.setVisibility(View.GONE);
                        }
                    }
                });

        builder.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either the surrounding layout or the field shows the controls without
            // waiting for a focus change.
            case R.id.reply_title_text_layout:
            case R.id.title_text:
                pickPhotoImg.setVisibility(VISIBLE);
                sendLayout.setVisibility(VISIBLE);
                break;
            case R.id.send_out:
                send();
                break;
            case R.id.pick_photo_img:
                // Set before the dialog opens, so the focus loss the dialog causes does not hide
                // the controls.
                pickingPhoto = true;
                showPickDialog();

                break;
            // These three ids belong to the pick dialog's view; showPickDialog registers this view
            // as their click listener.
            case R.id.from_camera:
                // Without a listener set, the camera and gallery choices do nothing.
                if (listener != null) {
                    listener.onPickFromCamera(REQUEST_CAMERA);
                }
                break;
            case R.id.from_images:
                if (listener != null) {
                    listener.onPickFromImages(REQUEST_IMAGES);
                }
                break;
            case R.id.from_cancel:
                // Cancel ends picking, so later focus changes show or hide the controls again.
                pickingPhoto = false;
                if (pickDialog != null) {
                    pickDialog.dismiss();
                }
                break;
        }
    }

    /**
     * The host calls this with the code it received from onPickFromImages or onPickFromCamera. Any
     * open pick dialog is closed first, and any other code is ignored.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (pickDialog != null && pickDialog.isShowing()) {
            pickDialog.dismiss();
        }
        if (requestCode == REQUEST_IMAGES) {
            Uri uri = data.getData();
            // A gallery result whose URI has no authority is ignored; otherwise its file path is
            // looked up and added to both lists.
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                photoGrid.setVisibility(View.VISIBLE);
                String path = getImagePath(uri);
                photos.add(path);
                UploadImageEntity entity = new UploadImageEntity();
                entity.setImageBitmap(path);
                list.add(entity);
                adapter.notifyDataSetChanged();
            }
        } else if (REQUEST_CAMERA == requestCode) {
            // The camera result carries a bitmap under the data extra. It is written as a PNG file
            // into the app's image directory on external storage, so it is sent as a path just
            // like gallery picks.
            Bitmap bitmap = (Bitmap) (data.getExtras().get("data"));
            File tempFile = null;
            String fileName = DensityUtils.createFileName(AppConstants.FileType.FILE_TYPE_IMAGE);
            File writeDir = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.IMAGE_DIR);
            // Creates the whole directory tree on first use.
            if (!writeDir.exists()) {
                writeDir.mkdirs();
            }
            try {
                tempFile = new File(writeDir, fileName);
                // Writes an immutable copy and leaves the returned bitmap untouched.
                Bitmap myBitmap = bitmap.copy(bitmap.getConfig(), false);
                ImageUtil.writePng(myBitmap, tempFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            photoGrid.setVisibility(View.VISIBLE);
            photos.add(tempFile.getPath());
            UploadImageEntity entity = new UploadImageEntity();
            entity.setImageBitmap(tempFile.getPath());
            list.add(entity);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps a content URI to a file path by reading the media DATA column of the first row; returns
     * null when there is no row or no such column.
     */
    private String getImagePath(Uri uri) {
        String path = null;
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = getContext().getContentResolver().query(uri, projection, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading fails.
            cursor.close();
        }

        return path;
    }


    /**
     * Text that is empty or only whitespace is rejected with a message, and nothing is cleared.
     */
    private void send() {
        String text = titleEdit.getText().toString();
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            Toast.makeText(getContext(), getResources().getString(R.string.error_no_reply_ling), Toast.LENGTH_LONG).show();
        } else {
            pickingPhoto = false;
            pickPhotoImg.setVisibility(GONE);
            sendLayout.setVisibility(GONE);
            // The listener gets the photos list object itself, which is cleared two lines later,
            // so a listener that keeps the paths past this call must copy them.
            listener.onSend(text, photos);
            titleEdit.setText("");
            photos.clear();
            list.clear();
            adapter.notifyDataSetChanged();
            photoGrid.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
        }
    }


    /**
     * Hides the keyboard for whichever view in the host activity has focus, unless the window's
     * soft input mode equals the hidden state. The cast assumes the view's context is an Activity,
     * and any exception, a failed cast included, is swallowed.
     */
    void hideMySoftKeyboard() {

        try {
            // Get the containing Activity from the Context, then use the
            // Activity to get the Window.
            Activity activity = (Activity) getContext();
            Window window = activity.getWindow();

            // Hide the keyboard using the token of the view that currently
            // has focus, if there is one.
            int softInputMode = window.getAttributes().softInputMode;
            if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    && activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception e1) {
        }

    }

    /**
     * Created on first use and then reused for every later pick.
     */
    private DialogPlus pickDialog;
    /**
     * True from tapping the picker until cancel, send or clearFocus; finishing a pick in
     * onActivityResult does not reset it.
     */
    private boolean pickingPhoto = false;

    /**
     * Hides the keyboard before showing the dialog. The dialog is built only once, and its three
     * buttons are routed to this view's onClick.
     */
    private void showPickDialog() {
        hideMySoftKeyboard();
        if (pickDialog == null) {
            View headerView = LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_take_pic_dialog, null);
            pickDialog = DialogPlus.newDialog(getContext())
                    .setContentHolder(new ViewHolder(headerView))
                    .setCancelable(true).create();
            View headLay = pickDialog.getHolderView();
            headLay.findViewById(R.id.from_camera).setOnClickListener(this);
            headLay.findViewById(R.id.from_images).setOnClickListener(this);
            headLay.findViewById(R.id.from_cancel).setOnClickListener(this);
        }
        pickDialog.show();
    }

    /**
     * Host callbacks: the pick methods must start the camera or gallery with the given request
     * code, and onSend receives the reply text and the photo paths.
     */
    public interface PhotoActionListener {
        void onSend(String value, List<String> photoBitmapPath);
        void onPickFromImages(int requestCode);
        void onPickFromCamera(int requestCode);
    }

}
