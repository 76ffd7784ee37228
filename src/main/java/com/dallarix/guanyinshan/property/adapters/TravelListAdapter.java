/*
 * Lists trips, each row showing a banner image, a title, an optional subtitle, the adult price, a
 * status badge and a head count. The constructor computes the screen width and a banner height
 * from 158 once, and every row's image is requested at that size. Statuses "1", "2" and "3" each
 * set the badge text, colour, left icon and count line. Rows are recycled through a
 * TravelViewHolder tag.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.TravelListResponse;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class TravelListAdapter extends BaseAdapter {


    /**
     * Used in getView to read colours, and in the constructor for the inflater and the display
     * width.
     */
    private Activity activity;
    private List<TravelListResponse.TravelList> list = new ArrayList<>();
    private LayoutInflater mInflater;
    private int width;
    private int height;
    public TravelListAdapter( Activity activity,List<TravelListResponse.TravelList> list){
       this.activity = activity;
        this.list = list;
        this.mInflater = LayoutInflater.from(activity);
        // Display.getWidth returns the default display's width in pixels, and this method is
        // deprecated on newer API levels.
        width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Converted once through DensityUtils.dip2px and reused for every row.
        height = DensityUtils.dip2px(activity, 158);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       TravelViewHolder holder;
        TravelListResponse.TravelList travel = list.get(position);
        if(convertView == null){
            holder = new TravelViewHolder();
            convertView = mInflater.inflate(R.layout.row_travel_list_item,null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.travel_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.contentText = (TextView) convertView.findViewById(R.id.content_text);
            holder.moneyText = (TextView) convertView.findViewById(R.id.travel_money);
            holder.stateText = (TextView) convertView.findViewById(R.id.state_text);
            holder.allNumText = (TextView) convertView.findViewById(R.id.all_num);
            convertView.setTag(holder);
        }else{
            holder = (TravelViewHolder) convertView.getTag();
        }
        holder.titleText.setText(travel.getTourname());
        // An empty or null subtitle hides the line with GONE, so it takes up no space.
        holder.contentText.setVisibility(TextUtils.isEmpty(travel.getTourtitle())?View.GONE:View.VISIBLE);
        holder.contentText.setText(travel.getTourtitle());
        // For example, adultprice "199" is shown as "￥199". A null price throws, because concat
        // does not accept a null argument.
        holder.moneyText.setText("￥".concat(travel.getAdultprice()));
        // Requests the thumbnail at the full screen width and the banner height computed in the
        // constructor.
        ImageDisplayHelper.displayBannerImageOss(holder.imageView, travel.getThumbnail(), height, width);
        // An alpha of 102 out of 255 makes the badge background about 40% opaque.
        holder.stateText.getBackground().setAlpha(102);
        // Status "1" shows the sign-up count (joinnum followed by 已报名), while "2" and "3" show the
        // group size (groupnum followed by 人成团).
        if(travel.getStatus().equals("1")){
            holder.stateText.setText("火热招募");
            holder.stateText.setTextColor(activity.getResources().getColor(R.color.yellow));
            holder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.travel_fiery_recruitment,0,0,0);
            // For example, joinnum "12" gives "12已报名".
            holder.allNumText.setText(travel.getJoinnum().concat("已报名"));
        }else if(travel.getStatus().equals("2")){
            holder.stateText.setText("正在直播");
            holder.stateText.setTextColor(activity.getResources().getColor(R.color.travel_green));
            holder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.travel_live,0,0,0);
            holder.allNumText.setText(travel.getGroupnum().concat("人成团"));
        }else if(travel.getStatus().equals("3")){
            holder.stateText.setText("精彩回顾");
            holder.stateText.setTextColor(activity.getResources().getColor(R.color.travel_orange));
            holder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.travel_wonderful_review,0,0,0);
            holder.allNumText.setText(travel.getGroupnum().concat("人成团"));
        }


        return convertView;
    }
/**
 * Holds the six child views of one row. Its fields are private, but the enclosing adapter can
 * reach them because this is an inner class.
 */
public class TravelViewHolder{
    private ImageView imageView;
    private TextView titleText;
    private TextView contentText;
    private TextView moneyText;
    private TextView stateText;
    private TextView allNumText;
}
}
