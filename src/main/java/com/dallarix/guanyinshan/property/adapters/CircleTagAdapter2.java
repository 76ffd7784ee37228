/*
 * Lists circle tags as always-checked CheckedTextView rows labelled with each tag's value. The
 * rows report stable IDs taken from each tag's rid, so a tag keeps the same ID wherever it sits in
 * the list.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.helper.base.BaseListAdapter;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.CircleTagResponseEntity;

import java.util.List;

public class CircleTagAdapter2 extends BaseListAdapter<CircleTagResponseEntity.CircleTagEntity> {

    public CircleTagAdapter2(List<CircleTagResponseEntity.CircleTagEntity> resource, Context context) {
        super(resource, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_type_item,
                    parent, false);
        }

        final CheckedTextView defFilterView = (CheckedTextView) findView(convertView,
                R.id.def_tag);
        // Every row is shown checked no matter its position or data.
        defFilterView.setChecked(true);
        CircleTagResponseEntity.CircleTagEntity entity = (CircleTagResponseEntity.CircleTagEntity) getItem(position);
        if (entity != null) {
            defFilterView.setText(entity.getValue());
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        final CircleTagResponseEntity.CircleTagEntity entity = (CircleTagResponseEntity.CircleTagEntity) getItem(position);
        if (entity != null) {
            // The rid must be a decimal long: "42" gives ID 42, and a non-numeric rid throws
            // NumberFormatException. A null entity gives -1.
            return Long.parseLong(entity.getRid());
        }
        return -1;
    }
}
