/*
 * Lists user search results; each row shows an avatar, a nickname, and either an ask button or a
 * status label chosen by the user's isFriend code. Rows are reused through a ViewHolder kept in
 * the view tag. The ask button sends the user id to SearchClickListener.ask, and the avatar sends
 * it to goDetail. The data list is never null, because the constructor and refresh turn a null
 * argument into an empty list.
 */
package com.easemob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.model.LoginResult.UserInfo;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserInfo> mDatas;

	/**
	 * Reassigned on every getView call, so it only ever refers to the row bound most recently.
	 */
	private ViewHolder holder;
	private SearchClickListener mListener;

	public SearchClickListener getmListener() {
		return mListener;
	}

	public void setmListener(SearchClickListener mListener) {
		this.mListener = mListener;
	}

	public FriendSearchAdapter(Context _context, List<UserInfo> _friendList) {
		mContext = _context;
		// A non-null list is held directly, so refresh, replaceItem and clear also modify the
		// caller's list.
		mDatas = _friendList == null ? new ArrayList<UserInfo>() : _friendList;

	}

	/**
	 * Copies the new items into the existing list instead of swapping references. Passing the list
	 * already held clears it before addAll, leaving zero rows.
	 */
	public void refresh(List<UserInfo> _datas) {
		List<UserInfo> tmp = _datas == null ? new ArrayList<UserInfo>() : _datas;

		mDatas.clear();
		mDatas.addAll(tmp);
		notifyDataSetChanged();
	}

	/**
	 * Replaces in place; _location must be between 0 and size minus 1.
	 */
	public void replaceItem(int _location, UserInfo _obj) {
		mDatas.set(_location, _obj);
		notifyDataSetChanged();
	}

	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public UserInfo getItem(int i) {
		return mDatas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_add, null);

			holder = new ViewHolder();
			holder.avatar = (CircleImageView) view.findViewById(R.id.friend_asked_header_img);
			holder.btnAsk = (Button) view.findViewById(R.id.friend_asked_btn);
			holder.tvName = (TextView) view.findViewById(R.id.friend_asked_nickname);
			holder.tvAsk = (TextView) view.findViewById(R.id.friend_asked_txt);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final UserInfo userInfo = mDatas.get(i);

		// A null entry skips all binding, so a recycled row keeps whatever it showed before.
		if (userInfo != null) {
			// Loads the avatar through the shared image loader, with avatar_holder as the default
			// drawable.
			SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(userInfo.getAvatar(), holder.avatar);
			holder.tvName.setText(userInfo.getNickname());

			holder.btnAsk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.ask(userInfo.getUserId());
					}
				}
			});

			holder.avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// Concatenating with "" turns the id into a String for goDetail.
						mListener.goDetail(userInfo.getUserId() + "");
					}
				}
			});

			// 2: already a friend, 1: request pending, otherwise: can be asked
			if (userInfo.getIsFriend() == 2) {
				holder.btnAsk.setVisibility(View.GONE);
				holder.tvAsk.setVisibility(View.VISIBLE);
				holder.tvAsk.setText("已添加");
			} else if (userInfo.getIsFriend() == 1) {
				holder.btnAsk.setVisibility(View.GONE);
				holder.tvAsk.setVisibility(View.VISIBLE);
				holder.tvAsk.setText("待验证");
			} else {
				// Codes other than 1 and 2, such as 0, show the ask button and hide the label.
				holder.btnAsk.setVisibility(View.VISIBLE);
				holder.tvAsk.setVisibility(View.GONE);
			}
		}

		return view;
	}

	private static class ViewHolder {

		CircleImageView avatar;
		TextView tvName;
		TextView tvAsk;
		Button btnAsk;
	}

	public interface SearchClickListener {

		public void ask(String id);

		public void goDetail(String id);
	}
}
