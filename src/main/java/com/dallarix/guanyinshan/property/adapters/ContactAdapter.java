/*
 * Backs a contact list with alphabetic section indexing and nickname search. The adapter displays
 * the contacts list it was given, while contactsCopy keeps the full set. ContactFilter searches
 * contactsCopy and replaces the contents of contacts with the matches. notifyDataSetChanged
 * refreshes contactsCopy from contacts, except while results are being published. getSections
 * rebuilds both section maps from each user's header, so it must run before getPositionForSection
 * or getSectionForPosition.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.util.EMLog;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.EaseMobUser;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ArrayAdapter implements SectionIndexer {

	private static final String TAG = ContactAdapter.class.getSimpleName();
	/**
	 * The same list handed to ArrayAdapter, so clearing and refilling it changes what the list
	 * shows.
	 */
	List<EaseMobUser> contacts;
	List<String> list;
	private LayoutInflater inflater;
	/**
	 * The full, unfiltered contacts; every search reads from here.
	 */
	List<EaseMobUser> contactsCopy;
	private ContactFilter filter;
	private int resourceId;
	private SparseIntArray sectionPositions;
	private SparseIntArray positionSections;
	/**
	 * True only while publishResults calls notifyDataSetChanged, so filtered results are not
	 * copied back over the full set.
	 */
	private boolean filtering;

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	public ContactAdapter(Context context, int resource, List mContacts) {
		super(context, resource, mContacts);
		this.resourceId = resource;
		this.contacts = mContacts;
		this.contactsCopy = new ArrayList<>();
		this.contactsCopy.addAll(contacts);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 vh = null;
		if (convertView == null) {
			vh = new ViewHolder2();
			convertView = inflater.inflate(resourceId, null);
			vh.avatarImage = (ImageView) convertView.findViewById(R.id.avatar);
			vh.unreadCountText = (TextView) convertView
					.findViewById(R.id.unread_msg_number);
			vh.nameText = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder2) convertView.getTag();
		}
		EaseMobUser user = getUser(position);
		if (user != null) {
			String username = user.getNick();
			vh.nameText.setText(username);
			ImageDisplayHelper.displayAvatar(vh.avatarImage, user.getAvatar(),
					40f);
			// The unread badge is optional in the layout passed to the constructor; when it is
			// present it stays hidden.
			if (vh.unreadCountText != null) {
				vh.unreadCountText.setVisibility(View.INVISIBLE);
			}

		}
		return convertView;
	}

	public EaseMobUser getUser(int position) {
		return (EaseMobUser) super.getItem(position);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public int getPositionForSection(int section) {
		// Reads the map built in getSections. SparseIntArray returns 0 for a missing key, so an
		// unknown section maps to position 0.
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return positionSections.get(position);
	}

	@Override
	public Object[] getSections() {
		// Position 0 is treated as the search row and always forms section 0. From position 1 on,
		// a new section starts each time a user's header differs from the last section name.
		// Example: headers A, A, B at positions 1 to 3 give sections [search, A, B],
		// sectionPositions 1→1 and 2→3, and positionSections 1→1, 2→1, 3→2.
		sectionPositions = new SparseIntArray();
		positionSections = new SparseIntArray();
		int nCount = getCount();
		list = new ArrayList<String>();
		list.add(getContext().getString(R.string.search_header));
		sectionPositions.put(0, 0);
		positionSections.put(0, 0);
		for (int i = 1; i < nCount; i++) {
			String header = getUser(i).getHeader();
			System.err.println("contactadapter getsection getHeader:" + header
					+ " name:" + getUser(i).getUsername());
			int sectionNum = list.size() - 1;
			if (list.get(sectionNum) != null
					&& !list.get(sectionNum).equals(header)) {
				list.add(header);
				sectionNum += 1;
				sectionPositions.put(sectionNum, i);
			}
			positionSections.put(i, sectionNum);
		}
		return list.toArray(new String[list.size()]);
	}

	@Override
	public Filter getFilter() {
		// Created once around the displayed list; later calls return the same filter.
		if (filter == null) {
			filter = new ContactFilter(contacts);
		}
		return filter;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Keeps contactsCopy in step with changes made to contacts from outside the filter.
		if (!filtering) {
			contactsCopy.clear();
			contactsCopy.addAll(contacts);
		}
	}

	private static class ViewHolder2 {
		ImageView avatarImage;
		TextView unreadCountText;
		TextView nameText;
	}

	private class ContactFilter extends Filter {
		List<EaseMobUser> contacts = null;

		public ContactFilter(List<EaseMobUser> contacts) {
			this.contacts = contacts;
		}

		@Override
		protected synchronized FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// The filter's own contacts list is used only for the size log.
			if (contacts == null) {
				contacts = new ArrayList<EaseMobUser>();
			}
			EMLog.d ( TAG, "contacts original size: " + contacts.size () );
			EMLog.d ( TAG, "contacts copy size: " + contactsCopy.size ());
			if (prefix == null || prefix.length() == 0) {
				results.values = contactsCopy;
				results.count = contactsCopy.size();
			} else {
				String prefixString = prefix.toString();
				int mContactCount = contactsCopy.size();
				final List<EaseMobUser> newValues = new ArrayList<>();
				for (int i = 0; i < mContactCount; i++) {
					EaseMobUser user = contactsCopy.get(i);
					if(!TextUtils.isEmpty(user.getNick())) {
						if (user.getNick().contains(prefixString)) {
							newValues.add(user);
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			EMLog.d(TAG, "contacts filter results size: " + results.count);
			return results;
		}

		@Override
		protected synchronized void publishResults(CharSequence constraint,
												   FilterResults results) {
			// Replaces the displayed entries with the results; after an empty query this restores
			// the full set from contactsCopy.
			ContactAdapter.this.contacts.clear();
			ContactAdapter.this.contacts.addAll((List<EaseMobUser>) results.values);
			EMLog.d(TAG, "publish contacts filter results size: " + results.count);
			// With matches, the list refreshes under the filtering flag. With none, contacts is
			// left empty and the view is invalidated; contactsCopy keeps the full set because
			// notifyDataSetChanged is not called.
			if (results.count > 0) {
				filtering = true;
				notifyDataSetChanged();
				filtering = false;
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
