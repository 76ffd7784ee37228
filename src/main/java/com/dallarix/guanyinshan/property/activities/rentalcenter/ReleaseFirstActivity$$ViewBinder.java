/*
 * Connects each widget of the release form layout to the matching field of a ReleaseFirstActivity,
 * and detaches them again. bind looks up every view by its resource id through the finder, which
 * fails when a required view is absent. It casts each view to its field's type and routes the next
 * button's clicks to target.next. unbind clears the same seven fields, so it belongs after a bind
 * on the same target.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.views.nicespinner.NiceSpinner;

public class ReleaseFirstActivity$$ViewBinder<T extends ReleaseFirstActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner_city, "field 'mNiceSpinnerCity'");
    target.mNiceSpinnerCity = finder.castView(view, R.id.spinner_city, "field 'mNiceSpinnerCity'");
    view = finder.findRequiredView(source, R.id.spinner_type, "field 'mNiceSpinnerType'");
    target.mNiceSpinnerType = finder.castView(view, R.id.spinner_type, "field 'mNiceSpinnerType'");
    view = finder.findRequiredView(source, R.id.spinner_community, "field 'mNiceSpinnerCommunity'");
    target.mNiceSpinnerCommunity = finder.castView(view, R.id.spinner_community, "field 'mNiceSpinnerCommunity'");
    view = finder.findRequiredView(source, R.id.editText_owner_name, "field 'mEdittextName'");
    target.mEdittextName = finder.castView(view, R.id.editText_owner_name, "field 'mEdittextName'");
    view = finder.findRequiredView(source, R.id.editText_owner_tel, "field 'mEdittextTel'");
    target.mEdittextTel = finder.castView(view, R.id.editText_owner_tel, "field 'mEdittextTel'");
    view = finder.findRequiredView(source, R.id.button_next, "field 'mButtonNext' and method 'next'");
    target.mButtonNext = finder.castView(view, R.id.button_next, "field 'mButtonNext'");
    // The debouncing listener passes the click to next(View) and drops repeated clicks that arrive
    // within a short window, so a double tap does not start the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.next(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_sex, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.switch_sex, "field 'mRadioGroup'");
  }

  /**
   * Nulls every bound reference so the activity no longer holds the views; the click listener set
   * in bind stays on the button.
   */
  @Override public void unbind(T target) {
    target.mNiceSpinnerCity = null;
    target.mNiceSpinnerType = null;
    target.mNiceSpinnerCommunity = null;
    target.mEdittextName = null;
    target.mEdittextTel = null;
    target.mButtonNext = null;
    target.mRadioGroup = null;
  }
}
