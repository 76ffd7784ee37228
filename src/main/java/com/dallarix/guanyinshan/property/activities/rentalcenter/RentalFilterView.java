/*
 * Filter bar with four selectors (type, sort, zone and price), each opening a drop-down popup
 * anchored under the bar. Type, sort and price share one list popup that is given the tapped
 * selector's data and item listener. Zone has its own popup fed with city groups. Opening a
 * selector highlights its text and flips its arrow up; dismissing a popup restores the gray
 * down-arrow style, and closing the zone popup also records the chosen city position. Callers
 * supply lists and item listeners through the setters before a tap, since onClick passes whatever
 * the fields hold at that moment.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.CommunityGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class RentalFilterView extends FrameLayout implements View.OnClickListener{

    /**
     * Bar container used as the anchor for both popups.
     */
    private View rootLayout;
    private TextView typeText;
    private TextView sortText;
    private TextView zoneText;
    private TextView priceText;
    private FrameLayout typeLayout;
    private FrameLayout sortLayout;
    private FrameLayout zoneLayout;
    private FrameLayout priceLayout;

    /**
     * Shared by the type, sort and price selectors, so only one of them is open at a time.
     */
    private FilterListPopupWindow listPopup;
    private ZonePopupWindow zonePopup;

    private List<String> typeList;
    private List<String> sortList;
    /**
     * Starts as an empty list so the zone popup receives data even before setZoneList is called.
     */
    private List<CommunityGroupEntity> zoneList=new ArrayList<>();
    private List<String> priceList;

    private AdapterView.OnItemClickListener typeItemClickListener;
    private AdapterView.OnItemClickListener sortItemClickListener;
    private AdapterView.OnItemClickListener zoneItemClickListener;
    private AdapterView.OnItemClickListener priceItemClickListener;

    /**
     * City index reported by the zone popup when it last closed; 0 until then.
     */
    private int cityPosition;

    public RentalFilterView(Context context) {
        super(context);
        init();
    }

    public RentalFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RentalFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the position captured at the last zone popup dismissal, not a live value.
     */
    public int getCityposition() {
        return cityPosition;
    }

    public void setSortText(String text) {
        sortText.setText(text);
    }

    public void setTypeText(String text) {
        typeText.setText(text);
    }

    public void setPriceText(String text) {
        priceText.setText(text);
    }

    public void setZoneText(String text){
        zoneText.setText(text);
    }

    private void init() {
        // Inflated without a parent and added as the single child at the end of init, after all
        // lookups and listeners are set.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_rental, null);
        rootLayout = view.findViewById(R.id.filter_root_layout);
        typeText = (TextView) view.findViewById(R.id.type_selector_text);
        sortText= (TextView) view.findViewById(R.id.sort_selector_text);
        zoneText= (TextView) view.findViewById(R.id.zone_selector_text);
        priceText= (TextView) view.findViewById(R.id.price_selector_text);

        typeLayout = (FrameLayout) view.findViewById(R.id.type_selector_layout);
        sortLayout= (FrameLayout) view.findViewById(R.id.sort_selector_layout);
        zoneLayout= (FrameLayout) view.findViewById(R.id.zone_selector_layout);
        priceLayout= (FrameLayout) view.findViewById(R.id.price_selector_layout);

        typeLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        zoneLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);

        // Both popups span the full width and take their height from their content.
        listPopup = new FilterListPopupWindow(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, getContext());
        zonePopup=new ZonePopupWindow(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,getContext());

        listPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets all three list selectors because this listener has no record of which one
                // opened the popup; resetting a selector that is already idle changes nothing
                // visible.
                resetSelectorStyle(priceText);
                resetSelectorStyle(typeText);
                resetSelectorStyle(sortText);
            }
        });

        zonePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reads the selection before resetting the style, so getCityposition reflects the
                // choice just made.
                cityPosition=zonePopup.getSelectedCityPosition();
                resetSelectorStyle(zoneText);
            }
        });
        addView(view);
    }

    /**
     * Restores the idle look: gray text and a downward arrow on the right.
     */
    private void resetSelectorStyle(TextView view) {

        view.setTextColor(getResources().getColor(R.color.gray_807c78));
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_circle_arrow_down, 0);
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    public void setSortList(List<String> sortList) {
        this.sortList=sortList;
    }

    public void setZoneList(List<CommunityGroupEntity> zoneList) {
        this.zoneList=zoneList;
    }

    public void setPriceList(List<String> priceList) {
        this.priceList=priceList;
    }

    public void setOnTypeItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        typeItemClickListener = itemClickListener;
    }

    public void setOnSortItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        sortItemClickListener = itemClickListener;
    }

    public void setOnZoneItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        zoneItemClickListener = itemClickListener;
    }

    public void setOnPriceItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        priceItemClickListener = itemClickListener;
    }

    /**
     * Closes whichever popup is showing and does nothing when neither is.
     */
    public void dismiss() {
        if (listPopup != null && listPopup.isShowing()) {
            listPopup.dismiss();
        }

        if(zonePopup!=null&&zonePopup.isShowing()){
            zonePopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_selector_layout:
                showSelectorPopup(typeList, typeText, typeItemClickListener);
                break;
            case R.id.sort_selector_layout:
                showSelectorPopup(sortList,sortText,sortItemClickListener);
                break;
            case R.id.zone_selector_layout:
                // setData is called with zoneList on every opening, so a list set later reaches
                // the popup on the next tap; the item listener is assigned after showing.
                zonePopup.setData(zoneList);
                zonePopup.showAsDropDown(rootLayout);
                zoneText.setTextColor(getResources().getColor(R.color.striking_color));
                zoneText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_circle_arrow_up, 0);
                zonePopup.setOnItemClickListener(zoneItemClickListener);
                break;
            case R.id.price_selector_layout:
                showSelectorPopup(priceList,priceText,priceItemClickListener);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the shared popup this selector's data, shows it under the bar, highlights the selector
     * and then hands the popup the selector's item listener. A null list or listener is passed
     * through unchanged.
     */
    private void showSelectorPopup(List<String> data, TextView selector, AdapterView.OnItemClickListener itemClickListener) {
        listPopup.setData(data);
        listPopup.showAsDropDown(rootLayout);
        selector.setTextColor(getResources().getColor(R.color.striking_color));
        selector.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_circle_arrow_up, 0);
        listPopup.setOnItemClickListener(itemClickListener);
    }


}
