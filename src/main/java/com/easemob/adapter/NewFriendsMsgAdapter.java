/*
 * Binds InviteMessage items to reused rows, building the shown name from the nick or the sender
 * and adding the group when groupId is set. The status chooses between the button and the status
 * text. Each bind sets both, so a reused row never shows the other state. Clicks reach the
 * listener only once one has been set.
 */
package com.easemob.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.easemob.data.InviteMessage;

import java.util.List;

/**
 * 好友申请与加群申请的列表
 * <p>
 * Each row shows who asked, for a group application also the group, and either the accept button
 * (still to handle) or "已同意". The button hands the row's message to the OnNewFriendListener.
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	/**
	 * Optional; while it is null the accept button does nothing.
	 */
	private OnNewFriendListener mListener;

	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		// The resource id goes to ArrayAdapter, but rows built by getView always use
		// item_friend_add.
		super(context, textViewResourceId, objects);
	}

	public void setNewFriendListener(OnNewFriendListener listener) {
		this.mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_friend_add, parent, false);
			holder = new ViewHolder();
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.friend_asked_header_img);
			holder.name = (TextView) convertView.findViewById(R.id.friend_asked_nickname);
			holder.btnAgree = (Button) convertView.findViewById(R.id.friend_asked_btn);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.friend_asked_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InviteMessage msg = getItem(position);
		// avatar_holder is set as the loader's default picture before this row's head URL is
		// loaded.
		SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder)
				.get(msg.getHead(), holder.avatar);
		// Falls back to the account name when no nick was saved, e.g. for a request saved after a
		// failed profile lookup.
		String name = TextUtils.isEmpty(msg.getNick()) ? msg.getFrom() : msg.getNick();
		if (!TextUtils.isEmpty(msg.getGroupId())) {
			String group = TextUtils.isEmpty(msg.getGroupName()) ? msg.getGroupId() : msg.getGroupName();
			// E.g. nick "A" and group name "G" give "A 申请加入群聊: G". A missing group name uses the
			// group id instead.
			name = name + " 申请加入群聊: " + group;
		}
		holder.name.setText(name);

		// Only AGREED shows the status text; BEAPPLYED and a null status both show the button.
		if (msg.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {
			holder.btnAgree.setVisibility(View.GONE);
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.tvStatus.setText(R.string.Has_agreed_to);
		} else {
			holder.tvStatus.setVisibility(View.GONE);
			holder.btnAgree.setVisibility(View.VISIBLE);
			// 回收的行可能是已同意后改过样式的按钮
			holder.btnAgree.setEnabled(true);
			holder.btnAgree.setBackgroundResource(R.drawable.bg_blue_button);
			holder.btnAgree.setTextColor(Color.WHITE);
			holder.btnAgree.setText("同意");
			// The listener is attached on every bind, so it refers to this row's msg and not to
			// the one the reused row held before.
			holder.btnAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The clicked button is passed along with the message; any styling the
						// listener gives it is reset on the next bind.
						mListener.acceptInvitation((Button) v, msg);
					}
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		CircleImageView avatar;
		TextView name;
		Button btnAgree;
		TextView tvStatus;
	}

	/**
	 * 同意申请
	 */
	public interface OnNewFriendListener {
		void acceptInvitation(Button button, InviteMessage msg);
	}
}
