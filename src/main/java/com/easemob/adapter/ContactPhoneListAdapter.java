/*
 * Binds a list of phone contacts to rows that show a name or number, an avatar, and either an ask
 * button or a text label. getView reuses row views through a ViewHolder read back from the view
 * tag. It fills each row from the ContactPhoneBean at that position and wires the button to
 * whatever PhoneClickListener the caller has set. The constructor holds the caller's list
 * reference, so remove and any outside edits change what the adapter reports.
 */
package com.easemob.adapter;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.easemob.data.ContactPhoneBean;

import java.io.InputStream;
import java.util.List;

public class ContactPhoneListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context ctx;
	private PhoneClickListener mListener;

	public PhoneClickListener getmListener() {
		return mListener;
	}

	public void setmListener(PhoneClickListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Backing rows, read directly by getCount, getItem and getView, so it must not be null.
	 */
	private List<ContactPhoneBean> list;

	public ContactPhoneListAdapter(Context context, List<ContactPhoneBean> list) {
		this.ctx = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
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

	/**
	 * Removes the entry without calling notifyDataSetChanged, so the caller has to notify the
	 * adapter before the list view shows the change.
	 */
	public void remove(int postion) {
		list.remove(postion);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, android.view.ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its four child views once and stores them in the tag. A recycled row
		// gets the same holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_phone_list, null);
			holder = new ViewHolder();

			holder.avatar = (CircleImageView) convertView.findViewById(R.id.friend_asked_header_img);
			holder.btnAsk = (Button) convertView.findViewById(R.id.friend_asked_btn);
			holder.tvName = (TextView) convertView.findViewById(R.id.friend_asked_nickname);
			holder.tvAsk = (TextView) convertView.findViewById(R.id.friend_asked_txt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ContactPhoneBean contact = list.get(position);
		String name = contact.getDesplayName();
		final String number = contact.getPhoneNum();
		// Falls back to the phone number when the display name is empty, so a contact saved with
		// no name shows its number.
		if (!StringUtils.isEmpty(name)) {
			holder.tvName.setText(name);
		} else {
			holder.tvName.setText(number);
		}

		// A photo id of 0 selects the placeholder drawable. Any other value loads the photo by the
		// contact id, not the photo id.
		if (0 == contact.getPhotoId()) {
			holder.avatar.setImageResource(R.drawable.avatar_holder);
		} else {
			// load the contact's photo from the contacts provider
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getContactId());
			InputStream input = android.provider.ContactsContract.Contacts.openContactPhotoInputStream(ctx.getContentResolver(), uri);
			Bitmap contactPhoto = BitmapFactory.decodeStream(input);
			holder.avatar.setImageBitmap(contactPhoto);
		}

		// A new listener is set on every bind, so a recycled row acts for the contact now at this
		// position. mListener is read at click time, so setting it after binding still takes
		// effect.
		holder.btnAsk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.ask(contact.getPhoneNum(), contact.getDesplayName());
			}
		});

		// Both branches set both visibilities, because a recycled row may still carry the state of
		// a friend or non-friend from its earlier position.
		if (contact.isFriend()) {
			holder.btnAsk.setVisibility(View.GONE);
			holder.tvAsk.setVisibility(View.VISIBLE);
			holder.tvAsk.setText("已添加");
		} else {

			holder.btnAsk.setVisibility(View.VISIBLE);
			holder.tvAsk.setVisibility(View.GONE);
			holder.tvAsk.setText("邀请");
		}
		return convertView;
	}

	private static class ViewHolder {

		CircleImageView avatar;
		TextView tvName;
		TextView tvAsk;
		Button btnAsk;
	}

	/**
	 * Callback for the ask button, receiving the contact's phone number and display name.
	 */
	public interface PhoneClickListener {

		public void ask(String number, String name);
	}
}
