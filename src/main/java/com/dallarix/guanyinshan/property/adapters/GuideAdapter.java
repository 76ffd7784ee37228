/*
 * Lists guide entries with a name, address and phone text, and turns a tap on the phone text into
 * a dialer launch. getView reuses rows through a ViewHolder2 tag and stores the row's position on
 * the phone view. dialTel reads that entry's phone field, splits it on commas and shows the
 * numbers in a DialogPlus list; picking one opens the dialer with that number. clear empties the
 * backing list and refreshes the view.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.GuideNoticeEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuideAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<GuideNoticeEntity> list = new ArrayList<GuideNoticeEntity>();
	/**
	 * Overwritten on each getView call; it only names the entry being bound.
	 */
	private GuideNoticeEntity currentGuide;
	private DialogPlus dialog;
	/**
	 * Kept as fields because the dialog's item listener reads the picked number from telAdapter
	 * and the cancel button's listener dismisses through dialog.
	 */
	private ArrayAdapter<String> telAdapter;

	public GuideAdapter(Context context, List<GuideNoticeEntity> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);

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
		currentGuide = list.get(position);
		ViewHolder2 vh = null;
		if (convertView == null) {
			vh = new ViewHolder2();
			convertView = mInflater.inflate(R.layout.row_guide_item, null);
			vh.titleText = (TextView) convertView.findViewById(R.id.title_text);
			vh.addressText = (TextView) convertView.findViewById(R.id.address_text);
			vh.telText = (TextView) convertView.findViewById(R.id.tel_text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder2) convertView.getTag();
		}

		vh.titleText.setText(currentGuide.getGuidename());
		vh.addressText.setText(currentGuide.getGuideaddress());
		vh.telText.setText(currentGuide.getGuidetel());
        // The tag carries the row's current position, so the listener on a reused view dials the
        // entry the row shows now.
        vh.telText.setTag(position);
        vh.telText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();
                dialTel(position);
            }
        });
		return convertView;
	}

    private void dialTel(int position){
        String telNumber = list.get(position).getGuidetel();
        // A null or empty phone field shows a toast instead of a dialog.
        if (TextUtils.isEmpty(telNumber)) {
            Toast.makeText(context, R.string.error_no_tel, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Each comma-separated part becomes one dialog row: "12-34,56" gives the rows "12-34"
            // and "56".
            final String tels[] = telNumber.split(",");
            List<String> telList = Arrays.asList(tels);
            telAdapter = new ArrayAdapter<String>(context, R.layout.row_telphone, R.id.phoneNumber, telList);
            ListHolder holder = new ListHolder();
            dialog = DialogPlus.newDialog(context).setAdapter(telAdapter).setContentHolder(holder)
                    .setFooter(R.layout.row_cancel_view).setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            String telNumber = telAdapter.getItem(position);
                            if (!TextUtils.isEmpty(telNumber)) {
                                // Dashes are removed before the tel: URI is built, so "12-34"
                                // dials 1234. ACTION_DIAL only opens the dialer with the number
                                // filled in, and NEW_TASK lets the start work from a non-activity
                                // context.
                                telNumber = telNumber.replace("-", "");
                                Uri uri = Uri.parse("tel:" + telNumber);
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    }).create();
            // The footer's cancel button can only be looked up after create(), once the holder
            // view exists.
            dialog.getHolderView().findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

	private class ViewHolder2 {
		private TextView titleText;
		private TextView addressText;
		private TextView telText;
	}

	/**
	 * Empties the list passed to the constructor, so the caller's list is cleared too.
	 */
	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}
}
