/*
 * Sends a text reply to a consultation or a post, which may be aimed at a specific comment.
 * onCreate reads the content ID, reply ID and reply type from the arguments. A send click trims
 * and validates the text, then sendReply and replyType choose the NetworkApi call by type: 1 calls
 * consultationReply and 2 calls postReply. A shared CallBack hides the wait dialog and, on status
 * 1, clears the field and finishes with RESULT_OK.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWFragment;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.StatusApi;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.EmojiFilter;
import com.lidroid.xutils.view.annotation.ViewInject;

/***
 * 发送回复Frag
 */
public class ReplySendFrag extends CWFragment {

	public static final String BUNDLE_CONTENT_ID = "BUNDLE_CONTENT_ID";// 咨询ID或帖子ID
	public static final String BUNDLE_REPLY_ID = "BUNDLE_REPLY_ID";// 评论ID
	public static final String BUNDLE_REPLY_TYPE = "BUNDLE_REPLY_TYPE";// 回复类型

	@ViewInject(R.id.action_bar)
	private CWActionBar actionbar;
	@ViewInject(R.id.et_comment)
	private EditText etContent;// 回复内容

	private String mContentId;// 咨询ID或帖子ID
	private String mReplyId;// 评论ID
	/**
	 * Reply type from the arguments; 0 when absent, which makes send do nothing.
	 */
	private int mType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Both IDs stay null when absent and are passed on to the request as they are.
			mContentId = args.getString(BUNDLE_CONTENT_ID, null);
			mReplyId = args.getString(BUNDLE_REPLY_ID, null);
			mType = args.getInt(BUNDLE_REPLY_TYPE, 0);
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return View.inflate(getActivity(), R.layout.frag_comment_add, null);
	}

	@Override
	protected void initWidget(View parentView) {
		actionbar.setTitle(R.string.comment_edit);
		actionbar.setRightText(R.string.send, sendListener);
	}

	/**
	 * 点击发送事件
	 */
	private OnClickListener sendListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String mContent = etContent.getText().toString().trim();
			// The text is checked after trimming, so input made only of whitespace counts as
			// empty.
			if (StringUtils.isEmpty(mContent)) {
				AppContext.showToast(R.string.no_reply);
			} else if (EmojiFilter.containsEmoji(mContent)) {
				AppContext.showToast("评论不能包含表情");
			} else {
				sendReply(mContent);
			}
		}
	};

	/**
	 * 有回复类型时发送回复
	 * 
	 * @param mContent
	 */
	private void sendReply(String mContent) {
		// With type 0 the click gives no feedback and sends nothing.
		if (mType != 0) {
			replyType(mContent, mType);
		}
	}

	/**
	 * 发送回复，1为咨询回复，2为帖子回复
	 * 
	 * @param content
	 */
	private void replyType(String content, int type) {
		// Repeats the empty check so replyType is safe to call from places other than the send
		// click.
		if (StringUtils.isEmpty(content))
			return;

		CallBack callback = new CallBack() {
			@Override
			protected void onSuccess(String result) {
				hideWaitDialog();
				StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
				// Only status 1 is success; an unparsable reply or any other status keeps the text
				// so the user can retry.
				if (status != null && status.getStatus() == 1) {
					AppContext.showToast(R.string.reply_success);
					etContent.setText("");
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				} else {
					AppContext.showToast(R.string.reply_false);
				}
			}
			@Override
			protected void onError(VolleyError error) {
				hideWaitDialog();
				AppContext.showToast(error.getMessage());
			}
			@Override
			protected void noNet() {
				hideWaitDialog();
				AppContext.showToast(R.string.no_net);
			}
		};

		// The dialog is shown before the request and hidden in every callback.
		showLoadDialog(R.string.submit);
		// Both branches send the same ID pair and content; only the endpoint differs.
		if (type == 1) {
			NetworkApi.newInstance().consultationReply(mContentId, mReplyId,
					content, callback, mActivity);
		} else if (type == 2) {
			NetworkApi.newInstance().postReply(mContentId, mReplyId, content,
					callback, mActivity);
		}
	}
}
