/*
 * Lists trip participants, with a row for each showing the name, community, join time, adult and
 * child counts, and an avatar. Rows are recycled through a JoinerViewHolder stored as the view's
 * tag, so the findViewById lookups run only when a row is first inflated.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.TravelDetailJoinResponse;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 参会人员列表
 */
public class JoinerListAdapter extends BaseAdapter {


    /**
     * Replaced by the list passed to the constructor, which is kept by reference. Changes the
     * caller makes to that list appear after notifyDataSetChanged.
     */
    private List<TravelDetailJoinResponse.JoinerList> joinerList = new ArrayList<>();

    private LayoutInflater mInflater;
    private String state;
    public JoinerListAdapter(Context context, List<TravelDetailJoinResponse.JoinerList> list, String status){
        this.joinerList = list;
        this.state = status;
        this.mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return joinerList.size();
    }

    @Override
    public Object getItem(int position) {
        return getJoinerAt(position);
    }

    /**
     * Typed accessor behind getItem. It throws IndexOutOfBoundsException for a position outside
     * the list.
     */
    public TravelDetailJoinResponse.JoinerList getJoinerAt(int position) {
        return joinerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TravelDetailJoinResponse.JoinerList join = joinerList.get(position);
        JoinerViewHolder holder;
        if(convertView == null){
            holder = new JoinerViewHolder();
            convertView = mInflater.inflate(R.layout.view_joiner_item,null);
            holder.photoImage = (ImageView) convertView.findViewById(R.id.joiner_photo);
            holder.nameText = (TextView) convertView.findViewById(R.id.joiner_name);
            holder.communityText = (TextView) convertView.findViewById(R.id.community_name_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.join_time);
            holder.numText = (TextView) convertView.findViewById(R.id.join_num);
            // The holder travels on the view, so a recycled convertView brings its looked-up
            // children with it.
            convertView.setTag(holder);
        }else{
            holder = (JoinerViewHolder) convertView.getTag();
        }
        holder.nameText.setText(join.getUsername());
        holder.communityText.setText(join.getUsercommunity());
        // For example, adults "2" and children "1" give "2成人 1儿童". Both counts are strings and are
        // joined with concat.
        holder.numText.setText(join.getAdults().concat("成人 ").concat(join.getChildren()).concat("儿童"));
        holder.timeText.setText(join.getJointime());
        // The avatar is drawn through ImageDisplayHelper with a size argument of 40.
        ImageDisplayHelper.displayAvatar(holder.photoImage, join.getHeadpic(), 40);

        return convertView;
    }
/**
 * Caches the five child views of one row. It is created only in getView, when a row is inflated.
 */
public class JoinerViewHolder{
    ImageView photoImage;
    TextView nameText;
    TextView communityText;
    TextView timeText;
    TextView numText;
}
}
