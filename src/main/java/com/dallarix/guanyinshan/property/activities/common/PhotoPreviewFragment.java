/*
 * Shows a fixed preview layout and keeps one inflated view for the fragment's whole life, so
 * coming back to the fragment reuses that view instead of inflating it again. onCreateView
 * inflates only on the first call, and it detaches the kept view from its previous parent before
 * handing it back.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarix.guanyinshan.property.R;

/**
 * 默认的图片预览Fragment
 */
public class PhotoPreviewFragment extends Fragment {
    private static final String TAG = PhotoPreviewFragment.class.getSimpleName();

    private Context mContext;

    public PhotoPreviewFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View photoView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflated on the first call only; every later call returns the same view object.
        if (photoView == null) {
            photoView = inflater.inflate(
                    R.layout.fragment_photo_preview, container, false);
        }
        // A view can have only one parent, so the kept view is removed from the container it was
        // last added to; otherwise adding it again would throw.
        ViewGroup parent = (ViewGroup) photoView.getParent();
        if (parent != null) {
            parent.removeView(photoView);
        }
        return photoView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = view;
    }

}
