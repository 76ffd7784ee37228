/*
 * Connects each of the seven widget fields of a fee-history row holder to a view found by id in
 * that row, and clears them again; bind must run before any of the fields are read.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

import android.view.View;

import butterknife.ButterKnife;

import com.dallarix.guanyinshan.property.R;

public class PropertyMgmtFeeAdapter$ViewHolder$$ViewBinder<T extends PropertyMgmtFeeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView looks up the id under source and fails with the quoted field
   * name if the view is absent. castView then converts the view to the field's declared widget
   * type, so a layout view of another class fails here instead of at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_date, "field 'textViewDate'");
    target.textViewDate = finder.castView(view, R.id.textView_date, "field 'textViewDate'");
    view = finder.findRequiredView(source, R.id.textView_time, "field 'textViewTime'");
    target.textViewTime = finder.castView(view, R.id.textView_time, "field 'textViewTime'");
    view = finder.findRequiredView(source, R.id.imageView_type, "field 'imageViewType'");
    target.imageViewType = finder.castView(view, R.id.imageView_type, "field 'imageViewType'");
    view = finder.findRequiredView(source, R.id.textView_address, "field 'textViewAddress'");
    target.textViewAddress = finder.castView(view, R.id.textView_address, "field 'textViewAddress'");
    view = finder.findRequiredView(source, R.id.textView_id, "field 'textViewId'");
    target.textViewId = finder.castView(view, R.id.textView_id, "field 'textViewId'");
    view = finder.findRequiredView(source, R.id.textView_price_total, "field 'textViewPriceTotal'");
    target.textViewPriceTotal = finder.castView(view, R.id.textView_price_total, "field 'textViewPriceTotal'");
    view = finder.findRequiredView(source, R.id.linearLayout_item, "field 'linearLayoutItem'");
    target.linearLayoutItem = finder.castView(view, R.id.linearLayout_item, "field 'linearLayoutItem'");
  }

  /**
   * Nulls all seven fields so the holder stops referencing the row's views.
   */
  @Override public void unbind(T target) {
    target.textViewDate = null;
    target.textViewTime = null;
    target.imageViewType = null;
    target.textViewAddress = null;
    target.textViewId = null;
    target.textViewPriceTotal = null;
    target.linearLayoutItem = null;
  }
}
