/*
 * A two-column popup for picking an area. setData fills the left list with group names and selects
 * a group; showGroup rebuilds the right list from that group. Clicks on the left list call
 * showGroup, while clicks on the right list go to the listener the caller sets. The selected
 * position survives later setData calls, so the choice is kept when data is reloaded.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dallarix.guanyinshan.property.entities.CommunityGroupEntity;
import com.dallarix.guanyinshan.property.entities.CommunityResponseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域筛选：左列是分组，右列第一行是整个分组，其后是组内小区
 */
public class ZonePopupWindow extends PopupWindow {

    private final ListView groupListView;
    private final ListView communityListView;
    /**
     * Starts as an empty list so the field is never null before setData. setData replaces it with
     * the caller's own list.
     */
    private List<CommunityGroupEntity> groups = new ArrayList<>();
    /**
     * 选中分组的位置加一，0 表示还没选过
     */
    private int selectedCityPosition;

    public ZonePopupWindow(int width, int height, Context context) {
        super(width, height);
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        groupListView = new ListView(context);
        communityListView = new ListView(context);
        // Both lists get width 0 and weight 1, so each takes half the popup width.
        layout.addView(groupListView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(communityListView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        setContentView(layout);
        // Being focusable and outside-touchable, with a background drawable set, lets a tap
        // outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showGroup(position);
            }
        });
    }

    public void setData(List<CommunityGroupEntity> groups) {
        this.groups = groups;
        List<String> names = new ArrayList<>();
        for (CommunityGroupEntity group : groups) {
            names.add(group.getCityName());
        }
        groupListView.setAdapter(new ArrayAdapter<>(groupListView.getContext(), android.R.layout.simple_list_item_1, names));
        if (!groups.isEmpty()) {
            // Reopens the group stored as position plus one, or the first group on first load. For
            // example, selectedCityPosition 3 shows group index 2. An empty group list leaves the
            // right column unchanged.
            showGroup(selectedCityPosition > 0 ? selectedCityPosition - 1 : 0);
        }
    }

    private void showGroup(int position) {
        selectedCityPosition = position + 1;
        CommunityGroupEntity group = groups.get(position);
        List<String> names = new ArrayList<>();
        // The right column always starts with the group's own name, a row standing for the whole
        // group. The community at right-list row n is therefore child n - 1 of the group.
        names.add(group.getCityName());
        // 第一组是"不限"，只有一行
        if (position > 0) {
            for (CommunityResponseEntity.CommunityEntity entity : group.getCommunityChildList()) {
                names.add(entity.getCommunityname());
            }
        }
        communityListView.setAdapter(new ArrayAdapter<>(communityListView.getContext(), android.R.layout.simple_list_item_1, names));
    }

    public int getSelectedCityPosition() {
        return selectedCityPosition;
    }

    /**
     * The listener receives right-column positions, where position 0 is the whole-group row rather
     * than a community.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        communityListView.setOnItemClickListener(listener);
    }
}
