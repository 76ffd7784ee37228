// Stand-in for the "BaseListAdapter" helper library (served by no registry): a BaseAdapter over a List.
package com.helper.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final List<T> list;

    public BaseListAdapter(List<T> list, Context context) {
        this.list = list != null ? list : new ArrayList<T>();
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /** The item at position, or null when position is out of range. */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    /** The list itself, so changes show after notifyDataSetChanged. */
    public List<T> getList() {
        return list;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(View view, int id) {
        return (V) view.findViewById(id);
    }
}
