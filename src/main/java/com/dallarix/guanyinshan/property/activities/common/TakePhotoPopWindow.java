/*
 * Popup with take-photo, pick-photo and cancel buttons. The constructor inflates the content and
 * wires cancel to dismiss the popup. Callers attach their own handlers for the other two buttons
 * through the setters, which depend on the buttons found during construction. Fade and slide-in
 * animations are started on the content as it is built.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dallarix.guanyinshan.property.R;

/**
 * 拍照或选择图片的popWindow
 */
public class TakePhotoPopWindow extends PopupWindow {

    private Context mContext;
    private View mContentView;

    private Button takePhotoBtn;
    private Button pickPhotoBtn;

    public TakePhotoPopWindow(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    /**
     * The handler goes straight onto the button, so it runs in addition to anything the popup
     * does; the popup is not dismissed here.
     */
    public void setTakePhotoListener(View.OnClickListener listener) {
        takePhotoBtn.setOnClickListener(listener);
    }

    public void setPickPhotoListener(View.OnClickListener listener) {
        pickPhotoBtn.setOnClickListener(listener);
    }

    private void initViews() {
        // Inflated with no parent because the popup window, not a view group, holds the content.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_take_photo, null);

        takePhotoBtn = (Button) mContentView.findViewById(R.id.take_photo_btn);
        pickPhotoBtn = (Button) mContentView.findViewById(R.id.pick_photo_btn);

        Button cancelBtn = (Button) mContentView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
        LinearLayout layList = (LinearLayout) mContentView.findViewById(R.id.pop_window_list_lay);
        layList.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pop_push_bottom_in));
        setContentView(mContentView);
    }
}
