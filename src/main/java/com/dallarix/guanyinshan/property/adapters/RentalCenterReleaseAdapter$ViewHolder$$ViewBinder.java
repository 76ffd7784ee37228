/*
 * Fills the thirteen annotated view fields of RentalCenterReleaseAdapter.ViewHolder from an
 * inflated row and clears them again. ButterKnife finds this class by its name when the ViewHolder
 * constructor calls ButterKnife.bind. bind looks up each id in the source through ButterKnife's
 * Finder and requires it to be present. It then casts the found view to the field's declared type.
 * unbind sets every one of those fields back to null.
 */
package com.dallarix.guanyinshan.property.adapters;

import butterknife.ButterKnife;

/**
 * The type bound keeps target to ViewHolder or its subclasses, whose package-visible fields are
 * assigned directly here.
 */
public class RentalCenterReleaseAdapter$ViewHolder$$ViewBinder<T extends RentalCenterReleaseAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup; each value is only an intermediate before the cast
        // into its field.
        android.view.View view;
        // findRequiredView fails binding when the id is absent from the row layout, and the quoted
        // description names the field in that failure.
        view = (android.view.View) finder.findRequiredView(source, com.dallarix.guanyinshan.property.R.id.imageView_check_status, "field 'imageViewCheckStatus'");
        // castView converts the found view to the field's type, reporting a mismatch with the same
        // id and field description.
        target.imageViewCheckStatus = finder.castView(view, com.dallarix.guanyinshan.property.R.id.imageView_check_status, "field 'imageViewCheckStatus'");
        view = (android.view.View) finder.findRequiredView(source, com.dallarix.guanyinshan.property.R.id.trash, "field 'trash'");
        target.trash = finder.castView(view, com.dallarix.guanyinshan.property.R.id.trash, "field 'trash'");
        // The adapter later looks up the trash button and the view tagged "Bottom1" inside this
        // layout, so both must sit within it.
        view = (android.view.View) finder.findRequiredView(source, com.dallarix.guanyinshan.property.R.id.swipeLayout, "field 'swipeLayout'");
        target.swipeLayout = finder.castView(view, com.dallarix.guanyinshan.property.R.id.swipeLayout, "field 'swipeLayout'");
        view = (android.view.View) finder.findRequiredView(source, com.dallarix.guanyinshan.property.R.id.imageView_release_item_icon, "field 'imageViewReleaseItemIcon'");
        target.imageViewReleaseItemIcon = finder.castView(view, com.dallarix.guanyinshan.property.R.id.imageView_release_item_icon, "field 'imageViewReleaseItemIcon'");
        view = (android.view.View) finder.findRequiredView(source, com.dallarix.guanyinshan.property.R.id.imageView_release_item_type, "field 'imageViewReleaseItemType'");
        target.imageViewReleaseItemType = finder.castView(view, com.dallarix.guanyinshan.property.R.id.imageView_release_item_type, "field 'imageViewReleaseItemType'");
        view = (android.view.View) finder.findRequiredView(source, com.dallarix.guanyinshan.property.R.id.textView_release_item_title, "field 'textViewReleaseItemTitle'");
        target.textViewReleaseItemTitle = finder.castView(view, com.dallarix.guanyinshan.property.R.id.textView_release_item_title, "field 'textViewReleaseItemTitle'");
        view = (android.view.View) finder.findRequiredView(source, com.dallarix.guanyinshan.property.R.id.textView_release_item_community, "field 'textViewReleaseItemCommunity'");
        target.textViewReleaseItemCommunity = finder.castView(view, com.dallarix.guanyinshan.property.R.id.textView_release_item_community, "field 'textViewReleaseItemCommunity'");
        view = (android.view.View) finder.findRequiredView(source, com.dallarix.guanyinshan.property.R.id.textView_release_item_apartment, "field 'textViewReleaseItemApartment'");
        target.textViewReleaseItemApartment = finder.castView(view, com.dallarix.guanyinshan.property.R.id.textView_release_item_apartment, "field 'textViewReleaseItemApartment'");
        // The three flag text views are bound separately; each must exist even when hidden.
        view = (android.view.View) finder.findRequiredView(source, com.dallarix.guanyinshan.property.R.id.textView_release_item_flag_1, "field 'textViewReleaseItemFlag1'");
        target.textViewReleaseItemFlag1 = finder.castView(view, com.dallarix.guanyinshan.property.R.id.textView_release_item_flag_1, "field 'textViewReleaseItemFlag1'");
        view = (android.view.View) finder.findRequiredView(source, com.dallarix.guanyinshan.property.R.id.textView_release_item_flag_2, "field 'textViewReleaseItemFlag2'");
        target.textViewReleaseItemFlag2 = finder.castView(view, com.dallarix.guanyinshan.property.R.id.textView_release_item_flag_2, "field 'textViewReleaseItemFlag2'");
        view = (android.view.View) finder.findRequiredView(source, com.dallarix.guanyinshan.property.R.id.textView_release_item_flag_3, "field 'textViewReleaseItemFlag3'");
        target.textViewReleaseItemFlag3 = finder.castView(view, com.dallarix.guanyinshan.property.R.id.textView_release_item_flag_3, "field 'textViewReleaseItemFlag3'");
        // The container of the flag labels is bound as a LinearLayout, so the layout must declare
        // that type at this id.
        view = (android.view.View) finder.findRequiredView(source, com.dallarix.guanyinshan.property.R.id.linearLayout_release_item_flag, "field 'linearLayoutReleaseItemFlag'");
        target.linearLayoutReleaseItemFlag = finder.castView(view, com.dallarix.guanyinshan.property.R.id.linearLayout_release_item_flag, "field 'linearLayoutReleaseItemFlag'");
        // The last lookup; the row layout must contain every one of the thirteen ids for bind to
        // complete.
        view = (android.view.View) finder.findRequiredView(source, com.dallarix.guanyinshan.property.R.id.textView_release_item_price, "field 'textViewReleaseItemPrice'");
        target.textViewReleaseItemPrice = finder.castView(view, com.dallarix.guanyinshan.property.R.id.textView_release_item_price, "field 'textViewReleaseItemPrice'");
    }

    /**
     * Clears the same thirteen fields that bind assigns, so the holder stops referencing the row's
     * views; the order does not matter.
     */
    @Override
    public void unbind(T target) {
        target.imageViewCheckStatus = null;
        target.trash = null;
        target.swipeLayout = null;
        target.imageViewReleaseItemIcon = null;
        target.imageViewReleaseItemType = null;
        target.textViewReleaseItemTitle = null;
        target.textViewReleaseItemCommunity = null;
        target.textViewReleaseItemApartment = null;
        target.textViewReleaseItemFlag1 = null;
        target.textViewReleaseItemFlag2 = null;
        target.textViewReleaseItemFlag3 = null;
        target.linearLayoutReleaseItemFlag = null;
        target.textViewReleaseItemPrice = null;
    }
}
