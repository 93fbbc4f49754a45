/*
 * Builds the "我的" tab. On the first data load it fills the header from DoctorLogic.getInfo and
 * UserLogic, shows the badge counts cached by UserLogic.getPostState, and then asks the server for
 * fresh counts. Taps on the header, post and reply rows start activities for a result, and only a
 * RESULT_OK return refreshes anything: the header for request_code_for_info, the counts for
 * request_code_for_message. The other rows open activities that report nothing back. Counts that
 * arrive from the server are cached before they reach the badges, so the next start shows them at
 * once.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWFragment;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.CountMessage;
import com.pelsalio.tq.doctor.model.DoctorInfo;
import com.pelsalio.tq.doctor.model.JobTitle;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.activity.my.HospitalInfoActivity;
import com.pelsalio.tq.doctor.ui.activity.my.MyCodeActivity;
import com.pelsalio.tq.doctor.ui.activity.my.MyCollectActivity;
import com.pelsalio.tq.doctor.ui.activity.my.MyPostActivity;
import com.pelsalio.tq.doctor.ui.activity.my.MyReplyActivity;
import com.pelsalio.tq.doctor.ui.activity.my.SettingActivity;
import com.pelsalio.tq.doctor.ui.activity.my.UserInfoActivity;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.pelsalio.tq.doctor.util.DoctorLogic;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的
 * <p>
 * The header shows the signed-in doctor's avatar, name and title, and leads to the profile page:
 * HospitalInfoActivity for a hospital or company account, UserInfoActivity for the others. The
 * rows lead to my posts, replies, collections, QR code and settings. "我的帖子" shows the count of
 * posts that did not pass review and "我的回复" the count of new replies, both from
 * community/count_message; the counts are kept with UserLogic.savePostState.
 */
public class UserFrag extends CWFragment {

	/**
	 * Request codes that onActivityResult uses to choose what to reload: 1 redraws the header and
	 * 2 refetches the badge counts.
	 */
	private static final int request_code_for_info = 1;
	private static final int request_code_for_message = 2;

	@ViewInject(R.id.lin_header)
	private View mHeader;
	@ViewInject(R.id.circle_iv_head)
	private CircleImageView ivAvatar;
	@ViewInject(R.id.tv_name)
	private TextView tvName;
	@ViewInject(R.id.tv_position)
	private TextView tvPosition;
	@ViewInject(R.id.table_top)
	private View rowPost;
	@ViewInject(R.id.count)
	private TextView tvPostCount;
	@ViewInject(R.id.table_mid)
	private View rowReply;
	@ViewInject(R.id.notice_num)
	private TextView tvReplyCount;
	@ViewInject(R.id.table_bottom)
	private View rowCollect;
	@ViewInject(R.id.table_0)
	private View rowCode;
	@ViewInject(R.id.table_1)
	private View rowSetting;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.frag_my, container, false);
	}

	@Override
	protected void initWidget(View parentView) {
		// The fragment itself is the listener, and widgetClick compares the clicked view against
		// these same fields, so a new row needs both a listener here and a branch there.
		mHeader.setOnClickListener(this);
		rowPost.setOnClickListener(this);
		rowReply.setOnClickListener(this);
		rowCollect.setOnClickListener(this);
		rowCode.setOnClickListener(this);
		rowSetting.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Order matters: the cached counts fill the badges at once, getCountMessage replaces them
		// if the server answers, and the cached values stay when it fails.
		refreshUserInfo();
		showCount(UserLogic.getPostState());
		getCountMessage();
	}

	@Override
	protected void widgetClick(View v) {
		if (v == mHeader) {
			// Hospital and company accounts go to HospitalInfoActivity; every other type, and a
			// missing DoctorInfo, goes to UserInfoActivity. refreshUserInfo uses the same type
			// test to choose between the company and the hospital name.
			DoctorInfo info = DoctorLogic.getInfo();
			boolean isOrg = info != null && (info.getTypeId() == JobTitle.JobTitleType.HOSPITAL.type
					|| info.getTypeId() == JobTitle.JobTitleType.COMPANY.type);
			startActivityForResult(new Intent(getActivity(), isOrg ? HospitalInfoActivity.class
					: UserInfoActivity.class), request_code_for_info);
		} else if (v == rowPost) {
			// The post and reply rows share one request code, because returning from either only
			// needs the counts refetched.
			startActivityForResult(new Intent(getActivity(), MyPostActivity.class), request_code_for_message);
		} else if (v == rowReply) {
			startActivityForResult(new Intent(getActivity(), MyReplyActivity.class), request_code_for_message);
		} else if (v == rowCollect) {
			startActivity(new Intent(getActivity(), MyCollectActivity.class));
		} else if (v == rowCode) {
			startActivity(new Intent(getActivity(), MyCodeActivity.class));
		} else if (v == rowSetting) {
			startActivity(new Intent(getActivity(), SettingActivity.class));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled return changes nothing on screen, so nothing is reloaded.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == request_code_for_info) {
			refreshUserInfo();
		} else if (requestCode == request_code_for_message) {
			getCountMessage();
		}
	}

	/** 显示头像、名字与职称/单位 */
	private void refreshUserInfo() {
		// The name is chosen in this order: DoctorInfo nickname, then doctor name, then the
		// UserLogic nickname, then "未填写". For example, an empty nickname with a doctor name set
		// shows the doctor name.
		DoctorInfo info = DoctorLogic.getInfo();
		String name = UserLogic.getNickName();
		String position = "";
		if (info != null) {
			if (!TextUtils.isEmpty(info.getNickName())) {
				name = info.getNickName();
			} else if (!TextUtils.isEmpty(info.getDoctorName())) {
				name = info.getDoctorName();
			}
			if (info.getTypeId() == JobTitle.JobTitleType.HOSPITAL.type
					|| info.getTypeId() == JobTitle.JobTitleType.COMPANY.type) {
				position = info.getCompany();
			} else {
				position = info.getHospitalName();
			}
		}
		tvName.setText(TextUtils.isEmpty(name) ? "未填写" : name);
		// A null company or hospital name becomes an empty string. Without a DoctorInfo the line
		// stays empty.
		tvPosition.setText(position == null ? "" : position);
		// The shared image loader fetches the avatar only when StringUtils.isURL accepts it, with
		// avatar_holder as its default drawable. Any other value shows the placeholder directly.
		if (StringUtils.isURL(UserLogic.getAvatar())) {
			SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder)
					.get(UserLogic.getAvatar(), ivAvatar);
		} else {
			ivAvatar.setImageResource(R.drawable.avatar_holder);
		}
	}

	/**
	 * 获取新消息数(未通过审核的帖子数, 新回复数)
	 */
	public void getCountMessage() {
		// Before the tab is first shown the fragment is not added yet; initData asks then.
		if (!isAdded() || StringUtils.isEmpty(UserLogic.getUserId())) {
			// Without a user id there is nothing to count, so no request is made.
			return;
		}
		RequestParams params = new RequestParams();
		params.add("user_id", UserLogic.getUserId());
		NetworkApi.newInstance().getCountMessage(params, new CallBack() {
			@Override
			protected void onSuccess(String result) {
				// A reply that does not parse leaves everything as it was. A parsed reply is saved
				// before it is shown, so a later initData starts from the same numbers.
				CountMessage msg = JSONUtils.fromJson(result, CountMessage.class);
				if (msg != null) {
					UserLogic.savePostState(msg);
					showCount(msg);
				}
			}

			// Errors are ignored, and the badges keep whatever they showed before.
			@Override
			protected void onError(VolleyError error) {
			}
		}, getActivity());
	}

	private void showCount(CountMessage msg) {
		// The reply can arrive after the views are gone or the fragment is detached, and the
		// badges are not touched then.
		if (tvPostCount == null || !isAdded()) {
			return;
		}
		setBadge(tvPostCount, msg.getCheckUnqualify());
		// The reply badge adds replies to posts and replies to comments: 3 + 4 shows 7.
		setBadge(tvReplyCount, msg.getPostReplyCount() + msg.getCommentReplyCount());
	}

	private void setBadge(TextView badge, int num) {
		// Zero or a negative count hides the badge, and anything above 99 is capped: 42 shows
		// "42", 120 shows "99+".
		if (num > 0) {
			badge.setText(num > 99 ? "99+" : String.valueOf(num));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}
}
