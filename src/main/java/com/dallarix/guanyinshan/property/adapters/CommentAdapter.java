/*
 * Adapts shop comment entities into list rows, inflating one comment row layout for each new view
 * and handing each entity to that row's own binding method.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.integralshop.view.CommentView;
import com.dallarix.guanyinshan.property.entities.ShopCommentEntity;

public class CommentAdapter extends TypedListAdapter<ShopCommentEntity.ListEntity> {

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(LayoutInflater layoutInflater, int i, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.row_integral_shop_comment_item, viewGroup, false);
    }

    @Override
    public void bindView(ShopCommentEntity.ListEntity entity, int i, View view) {
        // The cast relies on the inflated row's root being a CommentView, and any other row layout
        // would throw here.
        CommentView commentView = (CommentView) view;
        commentView.bindShopComment(entity);
    }

}
