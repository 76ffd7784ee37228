/*
 * Lists the people the user follows, lets a row's avatar open that user's profile and its action
 * label cancel the follow, and supports searching by nickname or phone. The live list `items` is
 * the one handed to ArrayAdapter, while `originalItems` holds a full copy that every search scans.
 * notifyDataSetChanged refreshes that copy unless the `filtering` flag is set. A search replaces
 * the contents of `items` with the matches, and a cancelled follow is removed from both lists.
 * Locks on `originalItems` are shared by the filter's worker thread and the UI-thread updates.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.easemob.util.EMLog;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.circle.CircleUserCenterActivity;
import com.dallarix.guanyinshan.property.account2.AccountAttentionApi;
import com.dallarix.guanyinshan.property.base.BaseActivity2;
import com.dallarix.guanyinshan.property.entities.AttentionFriendEntity;
import com.dallarix.guanyinshan.property.entities.request.CancelAttentionRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 在自己关注的人中展示的数据源
 */
public class AttentionAdapter extends ArrayAdapter {
    private static final String TAG = AttentionAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    private int itemLayoutRes;

    /**
     * Set only around the change notices that follow a published search result or a removal, so
     * those notices leave the full snapshot intact; it is false at all other times.
     */
    private boolean filtering;
    private AttentionFilter filter;
    /**
     * Full list that each search scans; it is the very object the filter holds and locks, so
     * assigning a new list here would leave the filter reading the old one.
     */
    List<AttentionFriendEntity.AttentionPerson> originalItems;
    /**
     * Same list object given to the superclass, so clearing or refilling it directly changes what
     * getItem and getCount return.
     */
    List<AttentionFriendEntity.AttentionPerson> items;
    private static class ViewHolder2 {
        ImageView avatarIv;
        TextView actionTv;
        TextView nameTv;
    }

    AccountAttentionApi attentionApi;


    /**
     * Delegates to getPerson, so callers get the entry at the current, possibly filtered,
     * position.
     */
    @Override
    public Object getItem(int position) {
        return getPerson(position);

    }

    /**
     * The given list becomes the live list and is copied once into the snapshot. It must hold
     * AttentionPerson entries, since getPerson casts each item, and the context must be a
     * BaseActivity2, since cancelAttention casts it.
     */
    public AttentionAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.itemLayoutRes = resource;
        items = objects;
        originalItems = new ArrayList<AttentionFriendEntity.AttentionPerson>();
        originalItems.addAll(objects);
        inflater = LayoutInflater.from(context);
        attentionApi = new AccountAttentionApi();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder2 holder;
        // A row is inflated only when no recycled view is offered; the holder stored in the tag
        // avoids repeated findViewById calls when a view is reused.
        if (convertView == null) {
            holder = new ViewHolder2();

            convertView = inflater.inflate(itemLayoutRes, null);
            holder.avatarIv = (ImageView) convertView.findViewById(R.id.attention_avatar_iv);
            holder.actionTv = (TextView) convertView.findViewById(R.id.attention_action_tv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.attention_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // For a null entry nothing is rebound, so a recycled view keeps its earlier text and
        // listeners.
        final AttentionFriendEntity.AttentionPerson person = getPerson(position);
        if (person != null) {
            final String nickName = person.getNickname();
            String avatar = person.getPhoto();
            final String userId = person.getUserid();
            holder.nameTv.setText(nickName);
            ImageDisplayHelper.displayAvatar(holder.avatarIv, avatar, 40.0F);
            // Opens CircleUserCenterActivity for this row, passing the uid and nickname as extras.
            holder.avatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), CircleUserCenterActivity.class);
                    i.putExtra("extra.uid", userId);
                    i.putExtra("extra.nickname", nickName);
                    getContext().startActivity(i);
                }
            });
            holder.actionTv.setText("取消关注");
            // The uid and position are stored on the view, so the listener reads whatever row this
            // recycled view shows now. The position is autoboxed to Integer here and unboxed again
            // on click.
            holder.actionTv.setTag(R.id.tag_uid, userId);
            holder.actionTv.setTag(R.id.tag_position, position);
            holder.actionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = String.valueOf(v.getTag(R.id.tag_uid));
                    int p = (int) v.getTag(R.id.tag_position);
                    cancelAttention(uid, p);
                }
            });
        }
        return convertView;
    }

    /**
     * 取消关注
     */
    private void cancelAttention(String userId, final int position) {
        ((BaseActivity2) getContext()).showProgressDialog("请稍候", false);
        // Sends a cancel-follow request with type "N" for the given uid while a progress dialog
        // shows. The context must be a BaseActivity2, since the dialog and the request both go
        // through it.
        CancelAttentionRequestEntity entity = new CancelAttentionRequestEntity();
        entity.setUserid(userId);
        entity.setType("N");
        Request request = attentionApi.cancelAttention(getContext(), entity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object o) {
                ((BaseActivity2) getContext()).removeProgressDialog();
                // The row is looked up again by its bound position when the response arrives.
                // It is also removed from the snapshot directly, so an active search keeps the rest.
                AttentionFriendEntity.AttentionPerson removed = getPerson(position);
                // remove on ArrayAdapter sends a change notice that reaches the override below.
                // With the flag set, the snapshot is not refilled from the shortened live list, so
                // the explicit removal that follows is what keeps both lists in step.
                filtering = true;
                remove(removed);
                filtering = false;
                synchronized (originalItems) {
                    originalItems.remove(removed);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ((BaseActivity2) getContext()).removeProgressDialog();
                // On failure both lists stay as they were and only a toast is shown.
                Toast.makeText(getContext(), "取消关注失败", Toast.LENGTH_SHORT).show();
            }
        });
        ((BaseActivity2) getContext()).performRequest(request);
    }

    /**
     * Reads from the live list through the superclass, so a position outside its current range
     * throws.
     */
    public AttentionFriendEntity.AttentionPerson getPerson(int position) {
        return (AttentionFriendEntity.AttentionPerson) super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // The filter is created once and holds the originalItems snapshot, so each search
            // scans the full list.
            filter = new AttentionFilter(originalItems);
        }
        return filter;
    }

    /**
     * Re-snapshots the full list after normal changes, such as loading the list. While
     * publishResults or cancelAttention sets filtering, the filtered subset must not replace the snapshot.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (!filtering) {
            synchronized (originalItems) {
                originalItems.clear();
                originalItems.addAll(items);
            }
        }
    }

    /**
     * performFiltering runs on the Filter's worker thread and publishResults on the UI thread.
     * Both are synchronized on the filter instance, so one search's work and another's publication
     * do not interleave.
     */
    private class AttentionFilter extends Filter {

        List<AttentionFriendEntity.AttentionPerson> persons = null;

        public AttentionFilter(List<AttentionFriendEntity.AttentionPerson> persons) {
            this.persons = persons;
        }

        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if(persons == null) {
                persons = new ArrayList<AttentionFriendEntity.AttentionPerson>();
            }
            final List<AttentionFriendEntity.AttentionPerson> source;
            // The copy is taken under the lock on the snapshot, the same lock that
            // notifyDataSetChanged and cancelAttention take. The match loop then runs on the copy
            // while the snapshot may change.
            synchronized (persons) {
                source = new ArrayList<AttentionFriendEntity.AttentionPerson>(persons);
            }

            EMLog.d(TAG, "contacts original size: " + persons.size());
            EMLog.d(TAG, "contacts copy size: " + originalItems.size());

            // An empty or null constraint returns a copy of the whole snapshot.
            if(constraint == null || constraint.length() == 0) {
                results.values = source;
                results.count = source.size();
            }else {
                String prefixString = constraint.toString();
                final int count = source.size();
                final List<AttentionFriendEntity.AttentionPerson> newValues = new ArrayList<AttentionFriendEntity.AttentionPerson>();

                for(int i=0; i<count; i++) {
                    final AttentionFriendEntity.AttentionPerson value = source.get(i);
                    final String nickname = value.getNickname();
                    final String number = value.getPhone();

                    // A person matches when the nickname or the phone contains the text anywhere,
                    // case-sensitively. For "138", a phone of "13812345678" matches, and a person
                    // with both fields empty is never kept.
                    if (!TextUtils.isEmpty(nickname) || !TextUtils.isEmpty(number)) {
                        if ((!TextUtils.isEmpty(nickname) && nickname.contains(prefixString))
                                || (!TextUtils.isEmpty(number) && number.contains(prefixString)))
                            newValues.add(value);
                    }

                }
                results.values = newValues;
                results.count = newValues.size();
            }
            EMLog.d(TAG, "contacts filter results size: " + results.count);
            return results;

        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            // The list is emptied and refilled in place rather than reassigned, because the
            // superclass keeps reading this same list object.
            items.clear();
            items.addAll((List<AttentionFriendEntity.AttentionPerson>) results.values);
            EMLog.d(TAG, "publish contacts filter results size: " + results.count);
            // With matches, the flag keeps the change notice from overwriting the snapshot with
            // the subset. With none, notifyDataSetInvalidated is called instead; it bypasses the
            // override and also leaves the snapshot alone.
            if(results.count > 0) {
                filtering = true;
                notifyDataSetChanged();
                filtering = false;
            }else {
                notifyDataSetInvalidated();
            }
        }
    }
}
