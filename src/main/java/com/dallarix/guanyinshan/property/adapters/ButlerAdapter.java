/*
 * Shows a list of butler entries, each row with an avatar, a labelled name and post, a score with
 * a rating bar, service-area tags and three actions. getView binds one row through a cached
 * ViewHolder2. The action listeners read the row position back from a view tag at click time, so a
 * recycled row acts on the item it currently shows. Tapping the avatar opens the photo in a pager,
 * consult opens a chat, and grade starts a grading screen for a result. Phone goes through
 * callPhone, which lists the comma-separated numbers in a dialog and hands the chosen one to the
 * dialer.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.butler.ButlerGradeActivity;
import com.dallarix.guanyinshan.property.activities.common.ViewPagerActivity;
import com.dallarix.guanyinshan.property.activities.easemob.ChatActivity;
import com.dallarix.guanyinshan.property.entities.ButlerEntity;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.widgets.TagCloudLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BaseAdapter over a list of ButlerEntity, with getItem returning the entity at the position and
 * getItemId returning the position itself.
 */
public class ButlerAdapter extends BaseAdapter {

    private List<ButlerEntity> butlers;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Both are rebuilt on each callPhone; the dialog's item and cancel handlers read these fields,
     * so they refer to the most recently opened dialog.
     */
    private DialogPlus phoneDialog;
    private ArrayAdapter<String> phoneAdapter;

    /**
     * The adapter keeps the caller's list object itself, not a copy, so clear() empties the
     * caller's list, and outside edits need notifyDataSetChanged to show.
     */
    public ButlerAdapter(Context con, List<ButlerEntity> data) {
        super();
        this.context = con;
        butlers = new ArrayList<ButlerEntity>();
        butlers = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows nothing instead of failing in getCount.
        return null != butlers ? butlers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return butlers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // Inflation and child lookups happen only for a new row; a recycled row brings its holder
        // back through the tag set below.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = mInflater.inflate(R.layout.butler_item, null);
            holder.headImage = (ImageView) convertView
                    .findViewById(R.id.butler_head_image);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.butler_name);
            holder.jobText = (TextView) convertView
                    .findViewById(R.id.butler_job);
            holder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.butler_ratingBar);
            holder.scoreText = (TextView) convertView
                    .findViewById(R.id.textView_nub);

            holder.consultText = (TextView) convertView
                    .findViewById(R.id.butler_consult);
            holder.phoneText = (TextView) convertView
                    .findViewById(R.id.butler_phone);
            holder.gradeText = (TextView) convertView
                    .findViewById(R.id.butler_grade);

            holder.telText = (TextView) convertView
                    .findViewById(R.id.butler_tel);
            holder.areaText = (TextView) convertView.findViewById(R.id.area_text);
            // The grey colour is set once at inflation because it does not depend on the item.
            holder.areaText.setTextColor(Color.GRAY);
            holder.areaLayout = (TagCloudLayout) convertView
                    .findViewById(R.id.area_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        ButlerEntity butler = (ButlerEntity) getItem(position);
        ImageDisplayHelper.displayAvatar(holder.headImage, butler.getPhoto(), 80.0F);
        // The click listener reads the photo URL from this tag at click time and opens a one-item
        // pager starting at index 0.
        holder.headImage.setTag(butler.getPhoto());
        final ViewHolder2 clickedHolder = holder;
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> images = new ArrayList<String>();
                images.add(clickedHolder.headImage.getTag().toString());
                Intent intent = ViewPagerActivity.createRemoteIntent(context,images, 0);
                context.startActivity(intent);
            }
        });
        String namePrefix = "姓名: ";
        String name = namePrefix + butler.getName();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(name);
        // Only characters 0 and 1, the first two of the prefix, are greyed; the rest of the prefix
        // and the name keep the default colour, e.g. the span is [0, 2) whatever the name length.
        spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.nameText.setText(spannableString);
        String postPrefix = "职务: ";
        String post = postPrefix + butler.getDept();
        SpannableStringBuilder spannableString2 = new SpannableStringBuilder(post);
        spannableString2.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.jobText.setText(spannableString2);

        // levelscore must parse as a float, otherwise parseFloat throws and the row fails to bind;
        // e.g. "4" is shown as "4.0" plus the suffix, and the bar gets 4.0 stars.
        holder.scoreText.setText(Float.parseFloat(butler.getLevelscore()) + "分");
        holder.ratingBar.setRating(Float.parseFloat(butler.getLevelscore()));

        holder.consultText.setText(R.string.action_online_consult);
        holder.phoneText.setText(R.string.action_phone);
        holder.telText.setText(butler.getTel());
        holder.gradeText.setText(R.string.action_service_grade);

        // The position is stored on the view and read back in onClick, so the handler follows the
        // row's current item after recycling; the phone and grade actions below use the same
        // scheme.
        holder.consultText.setTag(position);
        holder.consultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();

                ButlerEntity butler = (ButlerEntity) getItem(position);
                // The chat is keyed by getTelephone, a field separate from getTel, which supplies
                // the displayed number and the numbers to dial.
                Intent intent = ChatActivity.createIntent(context,
                        butler.getTelephone(), butler.getName(), butler
                                .getPhoto());
                context.startActivity(intent);
            }
        });

        holder.phoneText.setTag(position);
        holder.phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                callPhone(position);
            }
        });

        holder.gradeText.setTag(position);
        holder.gradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                // The context must be an Activity (ButlerActivity or ButlerListActivity). The result
                // returns to its onActivityResult with request code 16.
                Intent intent = ButlerGradeActivity.newIntent(context,
                        (ButlerEntity) getItem(position), position);
                ((Activity) context)
                        .startActivityForResult(
                                intent,
                                16);
            }
        });
        // A recycled row still holds the previous butler's tags, so they are removed before this
        // butler's areas are added.
        holder.areaLayout.removeAllViews();
        if (butler.getArealist() != null && butler.getArealist().size() > 0) {
            for (ButlerEntity.Area area : butler.getArealist()) {
                TextView tagTextView = new TextView(context);
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                tagTextView.setTextColor(context.getResources().getColor(R.color.butler_area_textcolor));
                tagTextView.setBackground(context.getResources().getDrawable(R.drawable.bg_bulter_text));
                tagTextView.setText(area.getAreaname());
                // setMargins takes raw pixels: 140 left and right, 20 top and bottom, the same on
                // every screen density.
                margin.setMargins(140, 20, 140, 20);
                holder.areaLayout.addView(tagTextView, margin);
            }
        } else {
            // With a null or empty area list a single placeholder tag is shown, without the text
            // colour and background the area tags get.
            TextView tagTextView = new TextView(context);
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            tagTextView.setText("暂无片区");
            holder.areaLayout.addView(tagTextView, margin);
        }

        return convertView;
    }

    private void callPhone(int position) {
        // The tel field may hold several numbers separated by commas; an empty or null value only
        // shows a toast.
        String phone = butlers.get(position).getTel();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, R.string.prompt_no_tel, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Splitting on commas: "a,b" gives two rows a and b, a trailing comma adds no row, but
            // ",b" gives an empty first row, which the click handler skips without dialing.
            List<String> numbers = Arrays.asList(phone.split("[,]"));
            phoneAdapter = new ArrayAdapter<String>(context, R.layout.row_telphone,
                    R.id.phoneNumber, numbers);
            ListHolder listHolder = new ListHolder();
            phoneDialog = DialogPlus.newDialog(context)
                    .setAdapter(phoneAdapter).setContentHolder(listHolder)
                    .setFooter(R.layout.row_cancel_view).setOnItemClickListener(
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item,
                                                        View view, int position) {
                                    // The dialog row position indexes into phoneAdapter, the
                                    // adapter built in this same call.
                                    String phoneNumber = phoneAdapter.getItem(position);
                                    if (!TextUtils.isEmpty(phoneNumber)) {
                                        Uri uri = Uri.parse("tel:" + phoneNumber);
                                        Intent it = new Intent();
                                        it.setAction(Intent.ACTION_DIAL);
                                        it.setData(uri);
                                        // FLAG_ACTIVITY_NEW_TASK lets the dialer start even when
                                        // context is not an Activity.
                                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(it);
                                    }
                                    dialog.dismiss();
                                }
                            }).create();
            // The footer's cancel button can only be reached after create(), through the dialog's
            // holder view.
            View cancelView = phoneDialog.getHolderView()
                    .findViewById(R.id.cancel_btn);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneDialog.dismiss();
                }
            });
            phoneDialog.show();
        }

    }

    /**
     * Empties the list passed in at construction, then redraws with zero rows.
     */
    public void clear() {
        butlers.clear();
        notifyDataSetChanged();
    }


    /**
     * Holds the child views found once per inflated row; it is stored as the row's tag and fetched
     * back on recycling.
     */
    public class ViewHolder2 {
        private ImageView headImage;
        private TextView nameText;
        private TextView jobText;
        private RatingBar ratingBar;
        private TextView scoreText;
        private TextView consultText;
        private TextView phoneText;
        private TextView gradeText;
        private TextView telText;
        private TextView areaText;
        private TagCloudLayout areaLayout;
    }

}
