/*
 * ButterKnife binder that looks up every widget of the release form in the inflated layout, stores
 * each in the matching field of ReleaseFinishActivity, and routes clicks on the apartment, payment
 * and finish buttons to the activity's onMyClick. bind must run after the activity's content view
 * is set, which ReleaseFinishActivity does by calling ButterKnife.bind(this) from initView after
 * setXTContentView. unbind clears exactly the fields that bind fills, so after it the activity
 * holds none of these view references.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;
import com.dallarix.guanyinshan.property.views.nicespinner.NiceSpinner;

/**
 * Suppresses all warnings for the repetitive lookup-and-cast code below.
 */
@SuppressWarnings("ALL")
public class ReleaseFinishActivity$$ViewBinder<T extends ReleaseFinishActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view variable is reused for every lookup; after each cast it still points at the
    // same widget, which is what lets the click listeners below attach to it.
    View view;
    view = (View) finder.findRequiredView(source, R.id.editText_building, "field 'editTextBuilding'");
    target.editTextBuilding = (EditText) finder.castView(view, R.id.editText_building, "field 'editTextBuilding'");
    view = (View) finder.findRequiredView(source, R.id.editText_unit, "field 'editTextUnit'");
    target.editTextUnit = (EditText) finder.castView(view, R.id.editText_unit, "field 'editTextUnit'");
    view = (View) finder.findRequiredView(source, R.id.editText_room_number, "field 'editTextRoomNo'");
    target.editTextRoomNo = (EditText) finder.castView(view, R.id.editText_room_number, "field 'editTextRoomNo'");
    view = (View) finder.findRequiredView(source, R.id.editText_area, "field 'editTextArea'");
    target.editTextArea = (EditText) finder.castView(view, R.id.editText_area, "field 'editTextArea'");
    // The description names both a field and a method because this view is also wired to
    // onMyClick, so a missing button fails binding outright instead of leaving the click unwired.
    view = (View) finder.findRequiredView(source, R.id.button_apartment, "field 'buttonApartment' and method 'onMyClick'");
    target.buttonApartment = (Button) finder.castView(view, R.id.button_apartment, "field 'buttonApartment'");
    // DebouncingOnClickListener filters out a click that arrives before the previous click has
    // been processed, which cuts down duplicate dispatches from rapid taps.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          // All three buttons call the same onMyClick, and the activity tells them apart by the
          // view id of v.
          target.onMyClick(v);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.editText_floor, "field 'editTextFloor'");
    target.editTextFloor = (EditText) finder.castView(view, R.id.editText_floor, "field 'editTextFloor'");
    view = (View) finder.findRequiredView(source, R.id.editText_floor_total, "field 'editTextFloorTotal'");
    target.editTextFloorTotal = (EditText) finder.castView(view, R.id.editText_floor_total, "field 'editTextFloorTotal'");
    // The four NiceSpinner fields are only located here; initView attaches their data sources
    // afterwards.
    view = (View) finder.findRequiredView(source, R.id.spinner_face, "field 'spinnerFace'");
    target.spinnerFace = (NiceSpinner) finder.castView(view, R.id.spinner_face, "field 'spinnerFace'");
    view = (View) finder.findRequiredView(source, R.id.spinner_decoration, "field 'spinnerDecoration'");
    target.spinnerDecoration = (NiceSpinner) finder.castView(view, R.id.spinner_decoration, "field 'spinnerDecoration'");
    view = (View) finder.findRequiredView(source, R.id.editText_building_year, "field 'editTextBuildingYear'");
    target.editTextBuildingYear = (EditText) finder.castView(view, R.id.editText_building_year, "field 'editTextBuildingYear'");
    view = (View) finder.findRequiredView(source, R.id.spinner_property_type, "field 'spinnerPropertyType'");
    target.spinnerPropertyType = (NiceSpinner) finder.castView(view, R.id.spinner_property_type, "field 'spinnerPropertyType'");
    view = (View) finder.findRequiredView(source, R.id.spinner_property_year, "field 'spinnerPropertyYear'");
    target.spinnerPropertyYear = (NiceSpinner) finder.castView(view, R.id.spinner_property_year, "field 'spinnerPropertyYear'");
    // linearLayoutProperty, linearLayoutRent and linearLayoutSellingPrice are section containers
    // whose visibility the activity switches according to the house type.
    view = (View) finder.findRequiredView(source, R.id.linearLayout_property, "field 'linearLayoutProperty'");
    target.linearLayoutProperty = (LinearLayout) finder.castView(view, R.id.linearLayout_property, "field 'linearLayoutProperty'");
    // The nine checkboxes are bound here, and the activity reads them in its own fixed order to
    // build the facilities string, so the binding order carries no meaning.
    view = (View) finder.findRequiredView(source, R.id.checkBox_furniture, "field 'checkBoxFurniture'");
    target.checkBoxFurniture = (CheckBox) finder.castView(view, R.id.checkBox_furniture, "field 'checkBoxFurniture'");
    view = (View) finder.findRequiredView(source, R.id.checkBox_heater, "field 'checkBoxHeater'");
    target.checkBoxHeater = (CheckBox) finder.castView(view, R.id.checkBox_heater, "field 'checkBoxHeater'");
    view = (View) finder.findRequiredView(source, R.id.checkBox_gas, "field 'checkBoxGas'");
    target.checkBoxGas = (CheckBox) finder.castView(view, R.id.checkBox_gas, "field 'checkBoxGas'");
    view = (View) finder.findRequiredView(source, R.id.checkBox_hot_water, "field 'checkBoxHotWater'");
    target.checkBoxHotWater = (CheckBox) finder.castView(view, R.id.checkBox_hot_water, "field 'checkBoxHotWater'");
    view = (View) finder.findRequiredView(source, R.id.checkBox_broadband, "field 'checkBoxBroadband'");
    target.checkBoxBroadband = (CheckBox) finder.castView(view, R.id.checkBox_broadband, "field 'checkBoxBroadband'");
    view = (View) finder.findRequiredView(source, R.id.checkBox_tv, "field 'checkBoxTv'");
    target.checkBoxTv = (CheckBox) finder.castView(view, R.id.checkBox_tv, "field 'checkBoxTv'");
    view = (View) finder.findRequiredView(source, R.id.checkBox_washing, "field 'checkBoxWashing'");
    target.checkBoxWashing = (CheckBox) finder.castView(view, R.id.checkBox_washing, "field 'checkBoxWashing'");
    view = (View) finder.findRequiredView(source, R.id.checkBox_conditioner, "field 'checkBoxConditioner'");
    target.checkBoxConditioner = (CheckBox) finder.castView(view, R.id.checkBox_conditioner, "field 'checkBoxConditioner'");
    view = (View) finder.findRequiredView(source, R.id.checkBox_refrigerator, "field 'checkBoxRefrigerator'");
    target.checkBoxRefrigerator = (CheckBox) finder.castView(view, R.id.checkBox_refrigerator, "field 'checkBoxRefrigerator'");
    view = (View) finder.findRequiredView(source, R.id.spinner_rental_type, "field 'spinnerRentalType'");
    target.spinnerRentalType = (NiceSpinner) finder.castView(view, R.id.spinner_rental_type, "field 'spinnerRentalType'");
    view = (View) finder.findRequiredView(source, R.id.editText_rent, "field 'editTextRent'");
    target.editTextRent = (EditText) finder.castView(view, R.id.editText_rent, "field 'editTextRent'");
    // Same field-plus-method wiring as the apartment button; the activity later sends this
    // button's text as the payment mode.
    view = (View) finder.findRequiredView(source, R.id.button_payment, "field 'buttonPayment' and method 'onMyClick'");
    target.buttonPayment = (Button) finder.castView(view, R.id.button_payment, "field 'buttonPayment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onMyClick(v);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.linearLayout_rent, "field 'linearLayoutRent'");
    target.linearLayoutRent = (LinearLayout) finder.castView(view, R.id.linearLayout_rent, "field 'linearLayoutRent'");
    view = (View) finder.findRequiredView(source, R.id.editText_selling_price, "field 'editTextSellingPrice'");
    target.editTextSellingPrice = (EditText) finder.castView(view, R.id.editText_selling_price, "field 'editTextSellingPrice'");
    view = (View) finder.findRequiredView(source, R.id.linearLayout_selling_price, "field 'linearLayoutSellingPrice'");
    target.linearLayoutSellingPrice = (LinearLayout) finder.castView(view, R.id.linearLayout_selling_price, "field 'linearLayoutSellingPrice'");
    view = (View) finder.findRequiredView(source, R.id.editText_description, "field 'editTextDescription'");
    target.editTextDescription = (EditText) finder.castView(view, R.id.editText_description, "field 'editTextDescription'");
    // The photo grid is bound as NoScrollGridView; the activity attaches its adapter and item
    // listeners after binding.
    view = (View) finder.findRequiredView(source, R.id.show_photos_gridview, "field 'photosList'");
    target.photosList = (NoScrollGridView) finder.castView(view, R.id.show_photos_gridview, "field 'photosList'");
    // The finish button starts submission through onMyClick, again behind a debounced listener.
    view = (View) finder.findRequiredView(source, R.id.button_finish, "field 'buttonFinish' and method 'onMyClick'");
    target.buttonFinish = (Button) finder.castView(view, R.id.button_finish, "field 'buttonFinish'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onMyClick(v);
        }
      });
  }

  /**
   * Clears every field that bind set, in the same order; the click listeners attached in bind are
   * not removed here.
   */
  @Override public void unbind(T target) {
    target.editTextBuilding = null;
    target.editTextUnit = null;
    target.editTextRoomNo = null;
    target.editTextArea = null;
    target.buttonApartment = null;
    target.editTextFloor = null;
    target.editTextFloorTotal = null;
    target.spinnerFace = null;
    target.spinnerDecoration = null;
    target.editTextBuildingYear = null;
    target.spinnerPropertyType = null;
    target.spinnerPropertyYear = null;
    target.linearLayoutProperty = null;
    target.checkBoxFurniture = null;
    target.checkBoxHeater = null;
    target.checkBoxGas = null;
    target.checkBoxHotWater = null;
    target.checkBoxBroadband = null;
    target.checkBoxTv = null;
    target.checkBoxWashing = null;
    target.checkBoxConditioner = null;
    target.checkBoxRefrigerator = null;
    target.spinnerRentalType = null;
    target.editTextRent = null;
    target.buttonPayment = null;
    target.linearLayoutRent = null;
    target.editTextSellingPrice = null;
    target.linearLayoutSellingPrice = null;
    target.editTextDescription = null;
    target.photosList = null;
    target.buttonFinish = null;
  }
}
