/*
 * Looks up the activity's recycler view and empty-state image by id and assigns them to its
 * fields, and clears both fields again on unbind.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

import android.view.View;

import butterknife.ButterKnife;

import com.dallarix.guanyinshan.property.R;

public class PropertyMgmtFeeHistoryDetailActivity$$ViewBinder<T extends PropertyMgmtFeeHistoryDetailActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The text passed along names the target field, so a missing view or one of the wrong type
		// fails with a message that says which field was being bound.
		view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
		target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
		view = finder.findRequiredView(source, R.id.imageView_empty, "field 'imageViewEmpty'");
		target.imageViewEmpty = finder.castView(view, R.id.imageView_empty, "field 'imageViewEmpty'");
	}

	@Override public void unbind(T target) {
		target.mRecyclerView = null;
		target.imageViewEmpty = null;
	}
}
