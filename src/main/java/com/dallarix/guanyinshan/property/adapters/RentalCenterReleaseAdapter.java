/*
 * ListView adapter for the user's own sale and rental listings, with swipe-to-delete. getView
 * reuses a ViewHolder stored as the row's tag, then wires the row's SwipeLayout. Its trash button
 * sends a delete request through RentalCenterRequestFactory and the hosting BaseActivity2. On
 * success the item is removed from the shared list; on error a Snackbar appears and the swipe
 * closes. Tapping the row surface opens ReleaseDetailActivity with the item as an extra. The rest
 * of getView fills the thumbnail, review badge, title, HTML price with its unit, and a layout line
 * joined by the grey separator.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.rentalcenter.ReleaseDetailActivity;
import com.dallarix.guanyinshan.property.base.BaseActivity2;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.request.RentalCenterReleaseRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.rentalcenter.RentalCenterRequestFactory;

import java.util.List;

/**
 * @ClassName: RentalCenterReleaseAdapter
 * @Description: 我发布的列表数据适配器
 */
public class RentalCenterReleaseAdapter extends BaseAdapter {
    /**
     * Must be a BaseActivity2, since delete requests are run through it by a cast; it also starts
     * the detail screen.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared with the caller and changed in place when a delete succeeds; a null list reports zero
     * rows.
     */
    private List<RentalCenterReleaseRequestEntity> releaseList;
    /**
     * Grey, doubly shrunk " | " separator; the &nbsp; entities keep its spacing, since
     * Html.fromHtml collapses plain whitespace.
     */
    private static final String SEPARATOR_HTML = "<font color=\"#cccccc\"><small><small>&nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;</small></small></font>";
    /**
     * Smaller unit suffix for sale prices, in units of ten thousand yuan.
     */
    private static final String WAN_UNIT_HTML = "<small><font>万元</font></small>";
    /**
     * Smaller unit suffix for rent prices, in yuan per month.
     */
    private static final String YUAN_PER_MONTH_HTML = "<small><font>元/月</font></small>";
    private DisplayImageOptions options;

    /**
     * Its fields are filled by ButterKnife.bind when the holder is built for a newly inflated row.
     */
    static class ViewHolder {
        @Bind(R.id.imageView_check_status)
        ImageView imageViewCheckStatus;
        @Bind(R.id.trash)
        ImageView trash;
        @Bind(R.id.swipeLayout)
        SwipeLayout swipeLayout;
        @Bind(R.id.imageView_release_item_icon)
        ImageView imageViewReleaseItemIcon;
        @Bind(R.id.imageView_release_item_type)
        ImageView imageViewReleaseItemType;
        @Bind(R.id.textView_release_item_title)
        TextView textViewReleaseItemTitle;
        @Bind(R.id.textView_release_item_community)
        TextView textViewReleaseItemCommunity;
        @Bind(R.id.textView_release_item_apartment)
        TextView textViewReleaseItemApartment;
        @Bind(R.id.textView_release_item_flag_1)
        TextView textViewReleaseItemFlag1;
        @Bind(R.id.textView_release_item_flag_2)
        TextView textViewReleaseItemFlag2;
        @Bind(R.id.textView_release_item_flag_3)
        TextView textViewReleaseItemFlag3;
        @Bind(R.id.linearLayout_release_item_flag)
        LinearLayout linearLayoutReleaseItemFlag;
        @Bind(R.id.textView_release_item_price)
        TextView textViewReleaseItemPrice;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public RentalCenterReleaseAdapter(Context context, List<RentalCenterReleaseRequestEntity> releaseList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.releaseList = releaseList;
    }

    @Override
    public int getCount() {
        return releaseList != null ? releaseList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return releaseList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view != null) {
            // A recycled row already carries its holder as the tag, so no lookups are repeated.
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.layout_rental_center_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        final RentalCenterReleaseRequestEntity releaseItem = releaseList.get(position);
        // A final copy lets the delete callbacks, which run later, reach this row's views.
        final ViewHolder viewHolder1 = viewHolder;
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        viewHolder.swipeLayout.setClickToClose(true);
        // Registers the view tagged "Bottom1" as the drawer revealed by a right-edge drag; this
        // runs on every bind, recycled rows included.
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewWithTag("Bottom1"));
        // Replaced on every bind so the click deletes the item currently shown in this row, not
        // the item it was first inflated for.
        viewHolder.swipeLayout.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RentalCenterRequestFactory.RentalIdEntity requestEntity = new RentalCenterRequestFactory.RentalIdEntity();
                // The listing is identified to the server by its house id, sent as a string.
                requestEntity.setRid(String.valueOf(releaseItem.getHouseid()));
                // The request only runs once it is passed to the activity's performRequest, and
                // that cast throws unless mContext is a BaseActivity2.
                Request with = new RentalCenterRequestFactory().deleteRental(mContext, requestEntity, new GSonRequest.Callback<RentalCenterRequestFactory.RentalIdEntity>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The message says the delete failed and asks the user to try again; the
                        // swipe then closes so the row returns to normal.
                        Snackbar.make(viewHolder1.swipeLayout, "删除失败，请重新再试！", Snackbar.LENGTH_SHORT).show();
                        viewHolder1.swipeLayout.close();
                    }

                    @Override
                    public void onResponse(RentalCenterRequestFactory.RentalIdEntity response) {
                        onDeleteSuccess(response);
                    }

                    // Removes the entry this row was bound to, then redraws the list.
                    public void onDeleteSuccess(RentalCenterRequestFactory.RentalIdEntity response) {
                        // Removal is by object rather than position, so it stays correct even if
                        // the list shifted after binding.
                        releaseList.remove(releaseItem);
                        notifyDataSetChanged();
                    }
                });
                ((BaseActivity2) mContext).performRequest(with);
            }
        });
        // The surface is the foreground part of the SwipeLayout; tapping it opens the detail
        // screen for this listing.
        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReleaseDetailActivity.class);
                intent.putExtra("RentalCenterReleaseEntity", releaseItem);
                mContext.startActivity(intent);
            }
        });
        // Only the first photo is shown, as a 76 x 76 circle; no photos means the default circle
        // image.
        if (releaseItem.getPhotos() != null && releaseItem.getPhotos().size() > 0) {
            String url = releaseItem.getPhotos().get(0);
            ImageDisplayHelper.displayCircleImageOss(viewHolder.imageViewReleaseItemIcon, url, 76, 76);
        } else {
            viewHolder.imageViewReleaseItemIcon.setImageResource(R.drawable.default_circle_image);
        }

        // Status 1 (approved) shows the success badge and disables swiping, so the row cannot be
        // deleted from here. Status 2 shows the fail badge, and any other value hides the badge.
        // Each branch sets swipe state, so a recycled row never keeps the previous row's setting.
        int checkStatus = releaseItem.getCheckstatus();
        if (checkStatus == 1) {//审核通过
            viewHolder.imageViewCheckStatus.setVisibility(View.VISIBLE);
            viewHolder.imageViewCheckStatus.setImageResource(R.drawable.ic_rental_center_list_check_success);
            viewHolder.swipeLayout.setSwipeEnabled(false);
        } else if (checkStatus == 2) {//审核未通过
            viewHolder.imageViewCheckStatus.setVisibility(View.VISIBLE);
            viewHolder.imageViewCheckStatus.setImageResource(R.drawable.ic_rental_center_list_check_fail);
            viewHolder.swipeLayout.setSwipeEnabled(true);
        } else {
            viewHolder.imageViewCheckStatus.setVisibility(View.GONE);
            viewHolder.swipeLayout.setSwipeEnabled(true);
        }

        StringBuffer builder = new StringBuffer();
        String decoration = releaseItem.getDecoration();
        String community = releaseItem.getCommunityname();
        String areApartmentHs = "";
        String apartmentRoomParlorWashroomFormat = "";
        // Built only when room is non-empty; room "3", parlor "2" and washroom "1" give "3室2厅1卫".
        if (!TextUtils.isEmpty(releaseItem.getRoom()))
            apartmentRoomParlorWashroomFormat = releaseItem.getRoom() + "室" + releaseItem.getParlor() + "厅" + releaseItem.getWashroom() + "卫";
        // Area "89" gives "89m²"; an empty area leaves this part empty.
        if (!TextUtils.isEmpty(releaseItem.getArea()))
            areApartmentHs = releaseItem.getArea() + "m²";
        // Release type "1" means sale; any other value, including null, is treated as rent.
        if ("1".equals(releaseItem.getReleasetype())) {
            //出售
            viewHolder.imageViewReleaseItemType.setImageResource(R.drawable.ic_rental_center_list_item_type_sale);
            builder.append(community + " ");
            builder.append(apartmentRoomParlorWashroomFormat + " ");
            builder.append(areApartmentHs + " ");
            builder.append(decoration + " ");
            // A price of "120" renders as 120 followed by the smaller ten-thousand-yuan unit.
            String priceFormat = releaseItem.getPrice() + WAN_UNIT_HTML;
            viewHolder.textViewReleaseItemPrice.setText(Html.fromHtml(priceFormat));
        } else {//出租
            viewHolder.imageViewReleaseItemType.setImageResource(R.drawable.ic_rental_center_list_item_type_rent);
            // Rent titles start with the rental mode in brackets, e.g. "[mode] community 3室2厅1卫
            // 89m² decoration ".
            builder.append("[" + releaseItem.getRentalmode() + "] ");
            builder.append(community + " ");
            builder.append(apartmentRoomParlorWashroomFormat + " ");
            builder.append(areApartmentHs + " ");
            builder.append(decoration + " ");
            String priceFormat = releaseItem.getPrice() + YUAN_PER_MONTH_HTML;
            viewHolder.textViewReleaseItemPrice.setText(Html.fromHtml(priceFormat));
        }
        viewHolder.textViewReleaseItemTitle.setText(builder);
        viewHolder.textViewReleaseItemCommunity.setText(community);
        // A missing room or area is replaced by the lease_center_detail_null string. The three
        // parts are joined by the separator and parsed as HTML, so the separator renders grey and
        // small.
        String textApartmentFormat = (TextUtils.isEmpty(releaseItem.getRoom()) ? mContext.getString(R.string.lease_center_detail_null) : apartmentRoomParlorWashroomFormat) + SEPARATOR_HTML +
                (TextUtils.isEmpty(releaseItem.getArea()) ? mContext.getString(R.string.lease_center_detail_null) : areApartmentHs) + SEPARATOR_HTML +
                decoration;
        viewHolder.textViewReleaseItemApartment.setText(Html.fromHtml(textApartmentFormat));
        return view;
    }
}
