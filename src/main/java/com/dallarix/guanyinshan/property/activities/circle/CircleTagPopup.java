/*
 * Shows a list of tag entries in a popup and highlights rows whose entry is marked "Y".
 * Construction runs init, which inflates the list layout, attaches an adapter that shares the tag
 * list, and makes a touch on the cover view dismiss the popup. Callers then pass data through
 * setTags, which swaps the list and redraws the rows, and can use getListHeight to size the window
 * to its rows. setOnItemClickListener can be called any time after construction, because the list
 * view already exists by then.
 */
package com.dallarix.guanyinshan.property.activities.circle;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.CircleTagResponseEntity;

import java.util.ArrayList;
import java.util.List;

public class CircleTagPopup extends PopupWindow {
    private Context mContext;


    /**
     * Same list object the adapter reads; setTags replaces both references together so they stay
     * in step.
     */
    private List<CircleTagResponseEntity.CircleTagEntity> tags;
    private ListView listView;
    private TagListAdapter adapter;
    /**
     * View in the inflated layout outside the list area; touching it closes the popup.
     */
    private View coverView;
    private AdapterView.OnItemClickListener itemClickListener;
    private View contentView;

    public CircleTagPopup(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public CircleTagPopup(int width, int height, Context context) {
        super(width, height);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_list, null);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        tags = new ArrayList<CircleTagResponseEntity.CircleTagEntity>();
        adapter = new TagListAdapter(context, tags);
        listView.setAdapter(adapter);
        coverView = contentView.findViewById(R.id.cover_view);
        // Dismisses on the first touch event that reaches the cover, and returns false so the
        // event is not consumed.
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        setContentView(contentView);
        // A background drawable is set so that outside touches, enabled just below, dismiss the
        // popup; the transparent color keeps it invisible.
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent)));
        setFocusable(true);
        setOutsideTouchable(true);
        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * The adapter keeps the given list itself, not a copy, so later changes to it show after the
     * next notifyDataSetChanged.
     */
    public void setTags(List<CircleTagResponseEntity.CircleTagEntity> tags) {
        this.tags = tags;
        this.adapter.setTags(tags);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Builds every row fresh with no recycled view, measures it unconstrained, and adds the
     * divider gaps; for example, 3 rows of 40 px with a 1 px divider give 120 + 2 = 122.
     */
    public int getListHeight() {
        // Get ListView adapter
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;

        if (listAdapter != null) {

            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount() returns data size
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            // Dividers sit only between rows, so there is one fewer than the row count.
            totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);
        }
        return totalHeight;
    }


    /**
     * Adapter over the shared tag list; position doubles as the item id.
     */
    private static class TagListAdapter extends BaseAdapter {
        private List<CircleTagResponseEntity.CircleTagEntity> tags;
        private LayoutInflater mLayoutInflater;
        private Context mContext;

        TagListAdapter(Context context, List<CircleTagResponseEntity.CircleTagEntity> tags) {
            this.mContext = context;
            this.tags = tags;
            this.mLayoutInflater = LayoutInflater.from(mContext);
        }

        public void setTags(List<CircleTagResponseEntity.CircleTagEntity> tags) {
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GroupItemHolder holder;
            // A new row gets a holder stored in its tag, and a recycled row reuses that holder
            // instead of looking the label up again.
            if (convertView == null) {
                holder = new GroupItemHolder();
                convertView = mLayoutInflater.inflate(R.layout.group_item, null);
                convertView.setTag(holder);
                holder.label = (TextView) convertView
                        .findViewById(R.id.tv_group_item);
            } else {
                holder = (GroupItemHolder) convertView.getTag();
            }
            String gName = tags.get(position).getValue();
            holder.label.setText(gName);
            // The constant comes first, so a null flag falls through to the unselected colors.
            if ("Y".equals(tags.get(position).getIsSelect())) {
                // Both branches set both text and background colors, so a recycled row never keeps
                // the previous row's highlight.
                holder.label.setTextColor(parent.getResources().getColor(R.color.gl_btn_color_normal));
                holder.label.setBackgroundColor(parent.getResources().getColor(R.color.gl_layout_bg_color));
            } else {
                holder.label.setTextColor(parent.getResources().getColor(R.color.gl_text_color_normal));
                holder.label.setBackgroundColor(parent.getResources().getColor(R.color.gl_bg_color));
            }
            return convertView;
        }

        static class GroupItemHolder {
            TextView label;
        }
    }

}
