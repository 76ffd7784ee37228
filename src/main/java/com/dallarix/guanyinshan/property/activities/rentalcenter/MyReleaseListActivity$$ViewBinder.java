/*
 * Binds the activity's required list view into its mListView field; unbind clears that field to
 * null.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dallarix.guanyinshan.property.R;

public class MyReleaseListActivity$$ViewBinder<T extends MyReleaseListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is used in ButterKnife's error message if the view is missing
    // or cannot be cast.
    view = finder.findRequiredView(source, R.id.listView_rental_center_my_release_list, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.listView_rental_center_my_release_list, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
