/*
 * Renders integral-shop comments in a list: TypedListAdapter asks newView for a fresh row and
 * bindView to fill it with an entry.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.integralshop.view.CommentView;
import com.dallarix.guanyinshan.property.entities.IntegralShopCommentListEntity;

public class CommentItemAdapter extends TypedListAdapter<IntegralShopCommentListEntity.IntegralShopCommentEntity> {

	public CommentItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View newView(LayoutInflater inflater, int position, ViewGroup parent) {

		return inflater.inflate(R.layout.row_integral_shop_comment_item, parent, false);
	}

	@Override
	public void bindView(IntegralShopCommentListEntity.IntegralShopCommentEntity data, int position, View view) {
		// The cast holds only if the root of row_integral_shop_comment_item is a CommentView;
		// bindComment then fills the whole row from the entry.
		CommentView commentView = (CommentView) view;

		commentView.bindComment(data);
	}
}
