/*
 * Builds the chat history list: each EaseMobUser row is matched by username to its EMConversation
 * from EMChatManager. From that conversation the row shows the unread count, the last message text
 * with smileys, the message time and a marker for a failed send. The avatar and nickname come from
 * the user object. A holder stored in the row tag caches the view lookups across recycling.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.easemob.utils.ChatMessageUtils;
import com.dallarix.guanyinshan.property.easemob.utils.SmileUtils;
import com.dallarix.guanyinshan.property.entities.EaseMobUser;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;

import java.util.Date;
import java.util.List;

public class ConversationAdapter extends ArrayAdapter<EaseMobUser> {

	private LayoutInflater inflater;

	public ConversationAdapter(Context context, int resource, List<EaseMobUser> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history_list_item, parent, false);
		}

		// A missing tag means the view was just inflated or never got a holder, so the views are
		// looked up once and stored.
		ConversationViewHolder holder = (ConversationViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ConversationViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.unreadCountText = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.messageText = (TextView) convertView.findViewById(R.id.message);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.avatar);
			holder.messageStateView = convertView.findViewById(R.id.msg_state);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);
			convertView.setTag(holder);
		}

		// A null item leaves the row's views as they were inflated or recycled.
		EaseMobUser easeMobUser = getItem(position);
		if (easeMobUser != null) {
			String userId = easeMobUser.getUsername();
			String avatar = easeMobUser.getAvatar();
			ImageDisplayHelper.displayAvatar(holder.avatarImage, avatar, 40.0F);
			EMConversation conversation = EMChatManager.getInstance().getConversation(userId);

			// Falls back to the username when there is no nickname.
			holder.nameText.setText(easeMobUser.getNick() != null ? easeMobUser.getNick() : userId);

			if (conversation.getUnreadMsgCount() > 0) {
				// 显示与此用户的消息未读数
				holder.unreadCountText.setText(String.valueOf(conversation.getUnreadMsgCount()));
				holder.unreadCountText.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE, so the badge still takes up its space and the row
				// layout does not shift.
				holder.unreadCountText.setVisibility(View.INVISIBLE);
			}

			// The last-message text, time and failure marker are updated only when the
			// conversation holds at least one message.
			if (conversation.getMsgCount() != 0) {
				EMMessage lastMessage = conversation.getLastMessage();
				holder.messageText
						.setText(
								com.dallarix.guanyinshan.property.easemob.utils.SmileUtils.getSmiledText(getContext(),
										ChatMessageUtils.getMessageText(lastMessage, getContext())),
								TextView.BufferType.SPANNABLE);
				// getMsgTime is treated as epoch milliseconds: it is wrapped in a Date and
				// formatted by DateUtils.getTimestampString.
				holder.timeText.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
				// The marker is shown only for an outgoing last message whose status is FAIL;
				// received or delivered messages hide it.
				if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
					holder.messageStateView.setVisibility(View.VISIBLE);
				} else {
					holder.messageStateView.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	private static class ConversationViewHolder {
		RelativeLayout itemLayout;

		TextView nameText;

		TextView unreadCountText;

		TextView messageText;

		TextView timeText;

		ImageView avatarImage;

		View messageStateView;
	}
}
