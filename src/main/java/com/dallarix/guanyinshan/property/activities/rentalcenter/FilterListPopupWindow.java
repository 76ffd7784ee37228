/*
 * A popup that shows one column of strings in a white list, shared by the type, sort and price
 * filters. The caller passes the options through setData and handles taps through
 * setOnItemClickListener.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 筛选条下拉的单列选项（类型、排序、价格共用）
 */
public class FilterListPopupWindow extends PopupWindow {

    private final ListView listView;

    public FilterListPopupWindow(int width, int height, Context context) {
        super(width, height);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        setContentView(listView);
        // Focusable and touchable outside so that a tap elsewhere dismisses it; older platform
        // versions apply that only when a background drawable is set.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    public void setData(List<String> data) {
        // Each call replaces the whole adapter rather than updating the old one.
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, data));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
