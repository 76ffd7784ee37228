/*
 * Builds a two-selector filter bar whose type and sort selectors share one drop-down
 * CircleTagPopup. Callers set the two tag lists and the two item listeners ahead of time. A click
 * on a selector loads that selector's list and listener into the popup, shows it under the bar and
 * highlights the selector. Dismissing the popup, by the user or through dismiss, returns both
 * selectors to gray text with a down arrow.
 */
package com.dallarix.guanyinshan.property.activities.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.CircleTagResponseEntity;

import java.util.List;

public class FilterView extends FrameLayout implements View.OnClickListener {
    /**
     * A single popup serves both selectors; its tags and listener are replaced each time it opens.
     */
    private CircleTagPopup filterPopup;

    private FrameLayout typeSelectorLayout;
    private FrameLayout sortSelectorLayout;

    private TextView typeSelectorText;
    private TextView sortSelectorText;

    private List<CircleTagResponseEntity.CircleTagEntity> typeList;
    private List<CircleTagResponseEntity.CircleTagEntity> sortList;

    private AdapterView.OnItemClickListener onTypeItemClickListener;
    private AdapterView.OnItemClickListener onSortItemClickListener;

    /**
     * The anchor for the drop-down, so the popup opens just below the whole bar rather than below
     * one selector.
     */
    private View rootLayout;


    public FilterView(Context context) {
        super(context);
        init();
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here; the inflated layout is added as this view's child, and the
     * popup is built once.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_filter, null);
        rootLayout = view.findViewById(R.id.filter_root_layout);
        typeSelectorText = (TextView) view.findViewById(R.id.type_selector_text);
        sortSelectorText = (TextView) view.findViewById(R.id.sort_selector_text);
        typeSelectorLayout = (FrameLayout) view.findViewById(R.id.type_selector_layout);
        sortSelectorLayout = (FrameLayout) view.findViewById(R.id.sort_selector_layout);

        typeSelectorLayout.setOnClickListener(this);
        sortSelectorLayout.setOnClickListener(this);

        // Full width, with a height that fits the tag list.
        filterPopup = new CircleTagPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, getContext());
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Resets both selectors, whichever one opened the popup.
            @Override
            public void onDismiss() {
                typeSelectorText.setTextColor(getResources().getColor(R.color.gray_807c78));
                sortSelectorText.setTextColor(getResources().getColor(R.color.gray_807c78));
                typeSelectorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_circle_arrow_down, 0);
                sortSelectorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_circle_arrow_down, 0);
            }
        });
        addView(view);
    }

    /**
     * Only stored; it is read on the next click of the type selector.
     */
    public void setTypeList(List<CircleTagResponseEntity.CircleTagEntity> typeList) {
        this.typeList = typeList;
    }

    public void setSortList(List<CircleTagResponseEntity.CircleTagEntity> sortList) {
        this.sortList = sortList;
    }

    public void setOnTypeItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onTypeItemClickListener = listener;
    }

    public void setOnSortItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onSortItemClickListener = listener;
    }

    /**
     * Does nothing when the popup is not showing; a real dismissal also runs the reset set up in
     * init.
     */
    public void dismiss() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    /**
     * Each branch swaps in its own tags and listener, so item clicks go to the listener of the
     * selector opened last.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.type_selector_layout:
                filterPopup.setTags(typeList);
                filterPopup.showAsDropDown(rootLayout);
                typeSelectorText.setTextColor(getResources().getColor(R.color.striking_color));
                typeSelectorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_circle_arrow_up, 0);
                filterPopup.setOnItemClickListener(onTypeItemClickListener);
                break;
            case R.id.sort_selector_layout:
                filterPopup.setTags(sortList);
                filterPopup.showAsDropDown(rootLayout);
                sortSelectorText.setTextColor(getResources().getColor(R.color.striking_color));
                sortSelectorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_circle_arrow_up, 0);
                filterPopup.setOnItemClickListener(onSortItemClickListener);
                break;
        }
    }
}
