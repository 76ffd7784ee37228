/*
 * Builds a horizontal title bar in code from three parts: a left container holding a 48dp icon, a
 * title that takes all leftover width, and a right container for action views. The constructor
 * creates and adds these once, then initDefault restores the back-arrow state. Later calls only
 * swap the contents of the two containers or change the title, so the three parts keep their
 * order. The left icon is one reused ImageView, so anything that empties the left container must
 * add it back before it can be shown again.
 */
package com.dallarix.guanyinshan.property.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.common2.DensityUtils;

/**
 * 标题栏: a back button (or other left views), the title, and action views on the right.
 */
public class XTActionBar extends LinearLayout {

    /**
     * Holds leftImage plus any extra left views; clearing it also detaches leftImage.
     */
    private final LinearLayout leftViews;
    private final ImageView leftImage;
    private final TextView titleText;
    private final LinearLayout rightViews;

    public XTActionBar(Context context) {
        super(context);
        setId(R.id.xt_action_bar);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.colorPrimary);
        // Matches the 48dp icon and right-view height, so the bar is never shorter than its
        // contents.
        setMinimumHeight(DensityUtils.dip2px(context, 48));
        leftViews = new LinearLayout(context);
        leftImage = new ImageView(context);
        leftImage.setId(R.id.xt_action_bar_left);
        int size = DensityUtils.dip2px(context, 48);
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        leftViews.addView(leftImage, new LayoutParams(size, size));
        addView(leftViews, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleText = new TextView(context);
        titleText.setId(R.id.xt_action_bar_title);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(18);
        titleText.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 lets the title take whatever the two wrap-content containers
        // leave, so its centred text sits between them rather than in the middle of the whole bar.
        addView(titleText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        rightViews = new LinearLayout(context);
        rightViews.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightViews, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs last because initDefault touches leftViews, leftImage and titleText, which must all
        // exist by then.
        initDefault();
    }

    /** 默认样式: back arrow that finishes the activity, empty title, no actions */
    public void initDefault() {
        setDefaultStyle();
        resetLeftView();
        resetRightView();
    }

    public void setDefaultStyle() {
        titleText.setTextColor(Color.WHITE);
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void resetLeftView() {
        // Emptying first matters: leftImage is already a child here, and adding a view that still
        // has a parent throws, so the clear-then-add order must stay.
        clearLeftViews();
        leftViews.addView(leftImage);
        setLeftImage(R.drawable.ic_back);
        setDefaultLeftClick();
        showLeftImage();
    }

    public void resetRightView() {
        clearRightViews();
    }

    /**
     * Beyond initDefault, also blanks the title and drops the click listeners on the title and on
     * the bar itself.
     */
    public void resetCustomView() {
        initDefault();
        setTitleText("");
        setTitleTextOnClickListener(null);
        setOnClickListener(null);
    }

    public void setTitleText(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    public void setTitleDrawables(int left, int top, int right, int bottom) {
        titleText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setTitleTextOnClickListener(View.OnClickListener listener) {
        titleText.setOnClickListener(listener);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void setLeftImage(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    /** 返回: the left button finishes the hosting activity */
    public void setDefaultLeftClick() {
        setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to onBackPressed rather than finishing directly, so the activity's own
                // back handling runs; outside an Activity context the click does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    /**
     * Unlike resetLeftView, keeps other left views and does not re-add leftImage, so after
     * clearLeftViews the arrow stays detached.
     */
    public void enableLeftBack() {
        setLeftImage(R.drawable.ic_back);
        setDefaultLeftClick();
        showLeftImage();
    }

    public void showLeftImage() {
        leftImage.setVisibility(VISIBLE);
    }

    public void hideLeftButton() {
        // INVISIBLE keeps the icon's 48dp slot, so the title does not shift left.
        leftImage.setVisibility(INVISIBLE);
    }

    public void hideBackButton() {
        hideLeftButton();
    }

    public void clearLeftViews() {
        leftViews.removeAllViews();
    }

    public void clearRightViews() {
        rightViews.removeAllViews();
    }

    public void clearRightView() {
        clearRightViews();
    }

    /** Adds an action view on the right. */
    public void addRightView(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        // Every action view gets 12dp horizontal padding, replacing its own, and a fixed 48dp
        // height to match the bar.
        int padding = DensityUtils.dip2px(getContext(), 12);
        view.setPadding(padding, 0, padding, 0);
        // Only TextView actions get white text; image views keep their own drawable colours.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        }
        rightViews.addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(getContext(), 48)));
    }

    public void addActionView(View view, View.OnClickListener listener) {
        addRightView(view, listener);
    }

    /** The only view on the right. */
    public void setRightView(View view, View.OnClickListener listener) {
        // Clearing first makes this the sole right view; addRightView alone appends.
        clearRightViews();
        addRightView(view, listener);
    }
}
