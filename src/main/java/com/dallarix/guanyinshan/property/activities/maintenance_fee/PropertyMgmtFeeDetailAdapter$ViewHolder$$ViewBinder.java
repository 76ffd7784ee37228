/*
 * Connects the four widget fields of a fee-detail row holder to views found by id in that row, and
 * clears them again on unbind.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

import android.view.View;

import butterknife.ButterKnife;

import com.dallarix.guanyinshan.property.R;

public class PropertyMgmtFeeDetailAdapter$ViewHolder$$ViewBinder<T extends PropertyMgmtFeeDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails, naming the quoted field, when the id is missing under source;
   * castView then converts the view to the field's widget type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView_type, "field 'imageViewType'");
    target.imageViewType = finder.castView(view, R.id.imageView_type, "field 'imageViewType'");
    view = finder.findRequiredView(source, R.id.textView_content, "field 'textViewContent'");
    target.textViewContent = finder.castView(view, R.id.textView_content, "field 'textViewContent'");
    view = finder.findRequiredView(source, R.id.textView_price_total, "field 'textViewPriceTotal'");
    target.textViewPriceTotal = finder.castView(view, R.id.textView_price_total, "field 'textViewPriceTotal'");
    view = finder.findRequiredView(source, R.id.linearLayout_item, "field 'linearLayoutItem'");
    target.linearLayoutItem = finder.castView(view, R.id.linearLayout_item, "field 'linearLayoutItem'");
  }

  /**
   * Drops all four view references.
   */
  @Override public void unbind(T target) {
    target.imageViewType = null;
    target.textViewContent = null;
    target.textViewPriceTotal = null;
    target.linearLayoutItem = null;
  }
}
