/*
 * Shows the selected string as the TextView's own text and, on click, opens a modal
 * ListPopupWindow anchored to it. attachDataSource copies the options into mItems, which also
 * backs the popup's adapter, and selects index 0. Choosing a row updates the text, closes the
 * popup and only then notifies the listener.
 */
package com.dallarix.guanyinshan.property.views.nicespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框：显示选中项，点击弹出选项列表
 */
public class NiceSpinner extends TextView {

    private final List<String> mItems = new ArrayList<>();
    private int mSelectedIndex;
    private ListPopupWindow mPopup;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

    public NiceSpinner(Context context) {
        super(context);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        mPopup = new ListPopupWindow(getContext());
        mPopup.setAnchorView(this);
        mPopup.setModal(true);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is updated before the listener runs, so the listener already sees the
                // new selection through getSelectedIndex.
                setSelectedIndex(position);
                mPopup.dismiss();
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no options the click is ignored instead of opening an empty popup.
                if (!mItems.isEmpty()) {
                    mPopup.show();
                }
            }
        });
    }

    /** 设置选项，选中第一项 */
    public void attachDataSource(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        // A new adapter is built on every call, wrapping mItems itself.
        mPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        setSelectedIndex(0);
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int position) {
        mSelectedIndex = position;
        // Any index is stored, but one outside the list shows empty text; calling this directly
        // never notifies the listener.
        setText(position < mItems.size() ? mItems.get(position) : "");
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }
}
