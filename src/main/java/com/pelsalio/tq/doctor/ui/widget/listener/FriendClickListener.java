/*
 * A click listener that opens UserInfoDetailActivity, passing the user id and user info given at
 * construction in a Bundle under the keys user_id and user_info.
 */
package com.pelsalio.tq.doctor.ui.widget.listener;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelsalio.tq.doctor.util.UIHelper;
import com.easemob.activity.UserInfoDetailActivity;

public class FriendClickListener implements View.OnClickListener {

	private String userInfo, userId;
	/**
	 * Kept for the listener's lifetime and used as the starting point for UIHelper.toActivity.
	 */
	private Context context;

	public FriendClickListener(Context context, String userId, String userInfo) {
		this.userId = userId;
		this.userInfo = userInfo;
		this.context = context;
	}


	@Override public void onClick(View v) {
		Bundle args = new Bundle();
		args.putString("user_info", userInfo); // 用户信息
		args.putString("user_id", userId); // 用户ID
		UIHelper.toActivity(context, UserInfoDetailActivity.class, args);
	}
}
