/*
 * A bar of four buttons from view_travel_filter that behaves as a single-choice tab row.
 * setItemUnSelectExceptOne moves the selected state. setListener wraps each button so the
 * selection changes before the caller's listener runs, and the first item is selected on creation.
 */
package com.dallarix.guanyinshan.property.activities.travel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dallarix.guanyinshan.property.R;

/**
 * 旅游详情页的分类条：行程介绍、费用说明、报名人员、评价，同一时间只选中一项
 */
public class FilterView extends LinearLayout {

    /**
     * An id passed to setItemUnSelectExceptOne that is not in this array leaves all four items
     * unselected.
     */
    private static final int[] ITEM_IDS = {R.id.introduce_btn, R.id.description_btn, R.id.registration_btn, R.id.evaluation_btn};

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_travel_filter, this);
        setItemUnSelectExceptOne(R.id.introduce_btn);
    }

    /** 点击某一项时先选中它，再交给 listener */
    public void setListener(final View.OnClickListener listener) {
        for (int id : ITEM_IDS) {
            findViewById(id).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemUnSelectExceptOne(v.getId());
                    // The listener must not be null. It receives the clicked button, whose id
                    // tells which item was chosen.
                    listener.onClick(v);
                }
            });
        }
    }

    /** 只选中 id 这一项 */
    public void setItemUnSelectExceptOne(int id) {
        for (int itemId : ITEM_IDS) {
            findViewById(itemId).setSelected(itemId == id);
        }
    }
}
