/*
 * Shows friend search results as list rows, colors the search keyword inside each nickname, and
 * narrows the rows further through an adapter Filter. The list passed in is both the
 * ArrayAdapter's backing list and the filter's target: publishResults clears and refills it in
 * place, while originalFriends keeps a full copy that every filter pass reads from.
 * notifyDataSetChanged refreshes that copy from the backing list unless the change came from the
 * filter itself, which the fromFilter flag marks. getItem and getFriend both return the entity at
 * a position of the backing list.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.util.EMLog;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.FriendSearchResponse;
import com.dallarix.guanyinshan.property.account2.AccountAttentionApi;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchAdapter extends ArrayAdapter {

    private static final String TAG = FriendSearchAdapter.class.getSimpleName();

    /**
     * This is the same list object the ArrayAdapter displays, so rewriting its contents changes
     * the visible rows.
     */
    List<FriendSearchResponse.FriendEntity> friends;
    /**
     * A snapshot of the full friend set; filtering always starts from it, so clearing the query
     * brings every friend back.
     */
    List<FriendSearchResponse.FriendEntity> originalFriends;
    /**
     * The text colored in nicknames; getView calls nickname.contains(keyword), so it needs a
     * non-null value here.
     */
    String keyword;

    AccountAttentionApi helper;

    @Override
    public Object getItem(int i) {
        return getFriend(i);
    }

    public FriendSearchAdapter(Context context, int resource, List<FriendSearchResponse.FriendEntity> list,String keyword) {
        super(context, resource, list);
        this.resourceId = resource;
        this.friends = list;
        this.keyword = keyword;
        // The constructor copies the list so later filter passes can still see friends that an
        // earlier pass removed from the backing list.
        originalFriends = new ArrayList<FriendSearchResponse.FriendEntity>();
        originalFriends.addAll(list);
        inflater = LayoutInflater.from(context);

        helper = new AccountAttentionApi();
    }

    private LayoutInflater inflater;
    private int resourceId;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;
        if(convertView == null){
            holder = new FriendViewHolder();
            convertView = inflater.inflate(resourceId, null);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.friend_avatar_iv);
            holder.communityText = (TextView) convertView.findViewById(R.id.friend_community_tv);
            holder.nameText = (TextView) convertView.findViewById(R.id.friend_name_tv);

            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }

        FriendSearchResponse.FriendEntity friend = getFriend(position);
        if (friend != null){
            String nickname = friend.getNickname();
            String communityname = friend.getCommunityname();
            String headPhoto = friend.getHeadphoto();
            String phone = friend.getPhone();


            holder.communityText.setText(communityname);

            // Only the first occurrence is colored: nickname "annanna" with keyword "nn" gives
            // indexOf 1, so the span covers indices 1 to 3.
            SpannableString spannableString = new SpannableString(nickname);
            if (nickname.contains(keyword)){
                int idx = nickname.indexOf(keyword,0);
                spannableString.setSpan(new ForegroundColorSpan(0xffeb6100),idx,idx+keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.nameText.setText(spannableString);
            ImageDisplayHelper.displayAvatar(holder.avatarImage,headPhoto,40.0f);

        }
        return convertView;
    }


    /**
     * getItem routes here, so both return the same entity cast from the ArrayAdapter's item.
     */
    public FriendSearchResponse.FriendEntity getFriend(int position){
        return (FriendSearchResponse.FriendEntity)super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private static class FriendViewHolder {
        ImageView avatarImage;
        TextView communityText;
        TextView nameText;
    }

    private FriendSearchFilter filter;
    @Override
    public Filter getFilter() {
        // The filter is created once and bound to the backing list, so every later call returns
        // the same instance.
        if (filter == null) {
            filter = new FriendSearchFilter(friends);
        }
        return filter;
    }

    private boolean fromFilter = false;

    /**
     * Called both after outside edits to the list and from publishResults; only outside edits
     * should reset the snapshot, otherwise a filtered subset would overwrite the full copy.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        if (!fromFilter) {
            originalFriends.clear();
            originalFriends.addAll(friends);
        }
    }

    private class FriendSearchFilter extends Filter {
        /**
         * Used only for the size log below; matching reads originalFriends.
         */
        List<FriendSearchResponse.FriendEntity> sourceFriends = null;

        public FriendSearchFilter(List<FriendSearchResponse.FriendEntity> list) {
            this.sourceFriends = list;
        }

        protected synchronized FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            if (sourceFriends == null) {
                sourceFriends = new ArrayList<FriendSearchResponse.FriendEntity>();
            }

            EMLog.d(TAG, "contacts original size: " + sourceFriends.size());
            EMLog.d(TAG, "contacts copy size: " + originalFriends.size());

            // A null or empty query returns the snapshot list object itself, so every friend is
            // shown again.
            if (charSequence == null || charSequence.length() == 0) {
                filterResults.values = originalFriends;
                filterResults.count = originalFriends.size();
            } else {
                String keyword = charSequence.toString();
                int count = originalFriends.size();
                ArrayList<FriendSearchResponse.FriendEntity> newSourceList = new ArrayList<FriendSearchResponse.FriendEntity>();

                for (int i = 0; i < count; i++) {
                    FriendSearchResponse.FriendEntity entity = originalFriends.get(i);
                    // Entries with neither a nickname nor a phone can never match and are skipped.
                    if (TextUtils.isEmpty(entity.getNickname()) && TextUtils.isEmpty(entity.getPhone())){
                        continue;
                    }
                    // A match is a case-sensitive substring of the nickname or the phone: the
                    // query "38" keeps a friend whose phone is "1380" even if the nickname lacks
                    // it.
                    if ((!TextUtils.isEmpty(entity.getNickname()) && entity.getNickname().contains(keyword))
                            || (!TextUtils.isEmpty(entity.getPhone()) && entity.getPhone().contains(keyword))) {
                        newSourceList.add(entity);
                    }
                }
                filterResults.values = newSourceList;
                filterResults.count = newSourceList.size();
            }

            EMLog.d(TAG, "contacts filter results size: " + filterResults.count);
            return filterResults;
        }

        protected synchronized void publishResults( CharSequence charSequence, FilterResults filterResults) {
            // Refilling in place keeps the ArrayAdapter pointed at the same list object.
            friends.clear();
            friends.addAll((List<FriendSearchResponse.FriendEntity>) filterResults.values);
            EMLog.d(TAG, "publish contacts filter results size: " + filterResults.count);

            // fromFilter is raised only around this call so the override above keeps the snapshot;
            // when nothing matches, the data set is reported invalid instead.
            if (filterResults.count > 0) {
                fromFilter = true;
                notifyDataSetChanged();
                fromFilter = false;
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
