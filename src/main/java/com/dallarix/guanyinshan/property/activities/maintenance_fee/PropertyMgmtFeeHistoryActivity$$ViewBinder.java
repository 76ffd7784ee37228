/*
 * Connects the history screen's list and empty-state image fields to their views by id, and clears
 * them on unbind.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

import android.view.View;

import butterknife.ButterKnife;

import com.dallarix.guanyinshan.property.R;

public class PropertyMgmtFeeHistoryActivity$$ViewBinder<T extends PropertyMgmtFeeHistoryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Both lookups are required, so a layout lacking either id fails during binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.imageView_empty, "field 'imageViewEmpty'");
    target.imageViewEmpty = finder.castView(view, R.id.imageView_empty, "field 'imageViewEmpty'");
  }

  /**
   * Nulls both references.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.imageViewEmpty = null;
  }
}
