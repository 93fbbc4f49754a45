/*
 * Shows a single reply as a header and pages in the comments on it below. initView reads the
 * content id and the Reply object from the intent extras. initHeaderView and the list request then
 * read mReply, so the header is filled and comments are fetched only once a Reply was supplied.
 * The header, the bottom bar and the item dialog offer praise, report, reply and delete; most of
 * these first check for a logged-in user id. Network actions show a load dialog that their
 * callbacks hide on success, error or no network. On back, the activity returns RESULT_OK to its
 * caller.
 */
package com.pelsalio.tq.doctor.ui.activity.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.ReplyAdapter;
import com.pelsalio.tq.doctor.enu.SimpleBackPage;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.Reply;
import com.pelsalio.tq.doctor.model.ReplyList;
import com.pelsalio.tq.doctor.model.StatusApi;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.activity.BaseHeaderListAty;
import com.pelsalio.tq.doctor.ui.activity.SimpleAty;
import com.pelsalio.tq.doctor.ui.fragment.ReplyActionDialog;
import com.pelsalio.tq.doctor.util.LogUtil;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;

import java.io.Serializable;

/**
 * 类说明 :回复列表页面
 */
public class CommentReplyListAty extends BaseHeaderListAty<Reply> {

	/**
	 * Reply being viewed, taken from the "Reply" extra; while it is null the header stays blank
	 * and no list request is sent.
	 */
	private Reply mReply;
	/**
	 * Content id from the "id" extra; consultationReply does nothing unless it is non-empty.
	 */
	private String mContentId;

	private TextView tvName;
	private TextView tvDate;
	private TextView tvContent;
	private TextView tvJubao;
	private ImageView ivHeader;

	/**
	 * Arguments for the comment-add page: reply type 1, the content id, and the id of the reply
	 * being answered.
	 */
	private Bundle getBundleComment(String _id) {
		Bundle _bun = new Bundle();
		_bun.putInt("BUNDLE_REPLY_TYPE", 1);
		_bun.putString("BUNDLE_CONTENT_ID", mContentId);
		_bun.putString("BUNDLE_REPLY_ID", _id);
		return _bun;
	}

	/**
	 * Arguments for the report page: the target id plus message type 7.
	 */
	private Bundle getBundleJubao(String _id) {
		Bundle _bun = new Bundle();
		_bun.putString("table_id", _id);
		_bun.putInt("message_type", 7);
		return _bun;
	}

	@Override
	protected void initView() {
		actionbar.setTitle(R.string.comment);
		rlCollect.setVisibility(View.GONE);
		Bundle _bundle = this.getIntent().getExtras();
		if (_bundle != null) {
			mContentId = _bundle.getString("id", null);
			LogUtil.e("mContentId:"+mContentId);
			mReply = (Reply) _bundle.getSerializable("Reply");
			// The delete action appears only when the logged-in user wrote this reply; deleting it
			// passes isHead true, so the page closes.
			if(mReply!=null&&UserLogic.getUserId().equals(mReply.getUserId())){
				actionbar.setRightText(R.string.delete, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mReply != null) {
							delete(mReply.getId(), true);
						}
					}
				});
			}

		}
	}

	@Override
	protected View initHeaderView() {
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_comment_reply,
				null);

		ivHeader = (ImageView) headView.findViewById(R.id.iv_head);
		tvName = (TextView) headView.findViewById(R.id.tv_name);
		tvDate = (TextView) headView.findViewById(R.id.tv_date);
		tvContent = (TextView) headView.findViewById(R.id.tv_content);
		tvJubao = (TextView) headView.findViewById(R.id.tv_jubao);

		tvJubao.setOnClickListener(jubaoListener);
		if (mReply != null) {
			tvName.setText(mReply.getNicky());

			// The avatar is loaded only for a URL; otherwise ivHeader keeps its layout default.
			if (StringUtils.isURL(mReply.getPic())) {
				ImageLoaderUtil.displayHead(mReply.getPic(), ivHeader);
			}
			tvDate.setText(StringUtils.getFriendlyDate(mReply.getCreateTime()));
			tvContent.setText(mReply.getContent());
			tvPraiseNum.setText(String.valueOf(mReply.getPraiseCount()));
		}

		return headView;
	}

	@Override
	protected ReplyAdapter getListAdapter() {

		return new ReplyAdapter(this, true);
	}

	@Override
	protected ReplyList parseList(String result) {

		// A nonzero praise value marks both the icon and the count as selected, for example 0
		// leaves them unselected. praiseListener then uses the icon's selected state to block a
		// second praise.
		ReplyList _datas = JSONUtils.fromJson(result, ReplyList.class);
		if (_datas != null) {
			int num = _datas.getPraise();
			tvPraiseNum.setSelected(num != 0);
			ivPraise.setSelected(num != 0 ? true : false);
		}

		return _datas;
	}

	@Override
	protected ReplyList readList(Serializable _seri) {
		return (ReplyList) _seri;
	}

	@Override
	protected void requestDetailData() {
		// No separate detail request is made; the bottom bar is shown and the comment list loads
		// straight away.
		linBottom.setVisibility(View.VISIBLE);
		sendRequestListData();
	}

	@Override
	protected void executeOnLoadDetailSuccess(String data) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// Position minus one gives the adapter index below the header. The dialog gets
		// setUser(true) only when the current user wrote that comment.
		Reply _reply = mAdapter.getItem(position - 1);
		if (_reply != null) {
			ReplyActionDialog mDialog = ReplyActionDialog.newInstance();
			mDialog.setId(_reply.getId());
			if (UserLogic.getUserId().equals(_reply.getUserId())) {
				mDialog.setUser(true);
			}
			mDialog.setmReplyCallBack(mReplyCallBack);
			mDialog.show(getSupportFragmentManager(), ReplyActionDialog.class.getSimpleName());

		}

	}

	/**
	 * Handles actions chosen in ReplyActionDialog for a list item, each using that item's id.
	 */
	private ReplyActionDialog.ReplyCallBack mReplyCallBack = new ReplyActionDialog.ReplyCallBack() {

		@Override
		public void onReply(String id) {
			consultationReply(id);
		}

		@Override
		public void onJuBao(String id) {
			if (StringUtils.isEmpty(UserLogic.getUserId())) {
				AppContext.showToast(R.string.no_login);
			} else {
				if (!StringUtils.isEmpty(id)) {
					SimpleAty.showDetail(getActivity(), SimpleBackPage.JUBAO,
							getBundleJubao(id));
				}
			}
		}

		@Override
		public void onDelete(String id) {
			if (StringUtils.isEmpty(UserLogic.getUserId())) {
				AppContext.showToast(R.string.no_login);
			} else {
				if (!StringUtils.isEmpty(id)) {
					delete(id, false);
				}
			}
		}
	};

	@Override
	protected void sendRequestListData() {
		// Without a reply there is no id to query, so nothing is requested.
		if (mReply != null) {
			getReplyCommentList();
		}
	}

	/**
	 * 获取回复的评论
	 */
	private void getReplyCommentList() {
		// Fetches the page in mCurrentPage for this reply's id; the results go through mListCb and
		// then parseList.
		NetworkApi.newInstance().consultationReplyCommentList(mReply.getId(),
				mCurrentPage, mListCb, getActivity());
	}

	public void addReplyListener(View v) {
		// Replying needs a logged-in user; consultationReply checks the login again and also needs
		// mContentId.
		if (StringUtils.isEmpty(UserLogic.getUserId())) {
			AppContext.showToast(R.string.no_login);
		} else {
			if (mReply != null) {
				consultationReply(mReply.getId());
			}
		}
	}

	public void praiseListener(View v) {
		// Already praised, so the user is only told so and no request is sent.
		if (ivPraise.isSelected()) {
			AppContext.showToast(R.string.praised);
		} else {
			if (mReply != null) {
				consultationReplyPriase(mReply.getId());
			}
		}
	}

	private void consultationReplyPriase(String _id) {
		if (!StringUtils.isEmpty(_id)) {
			if (StringUtils.isEmpty(UserLogic.getUserId())) {
				AppContext.showToast(R.string.no_login);
			} else {
				// Checked again because this method also runs the login check before the praise
				// request.
				if (ivPraise.isSelected()) {
					AppContext.showToast(R.string.praised);
				} else {
					CallBack callback = new CallBack() {
						@Override
						protected void onSuccess(String result) {
							hideLoadDialog();
							StatusApi status = JSONUtils.fromJson(result,
									StatusApi.class);
							// On status 1, the shown count goes up by one locally, for example "5"
							// becomes "6", without reloading the list.
							if (status != null && status.getStatus() == 1) {
								AppContext.showToast(R.string.praise_success);
								ivPraise.setSelected(true);
								tvPraiseNum.setSelected(true);
								int num = StringUtils.toInt(tvPraiseNum
										.getText().toString());
								tvPraiseNum.setText(String.valueOf(num + 1));
							} else {
								AppContext.showToast(R.string.praise_false);
							}
						}

						@Override
						protected void onError(VolleyError error) {
							hideLoadDialog();
							AppContext.showToast(error.getMessage());
						}

						@Override
						protected void noNet() {
							hideLoadDialog();
							AppContext.showToast(R.string.no_net);
						}
					};
					showLoadDialog(R.string.submit);
					NetworkApi.newInstance().consultationReplyPriase(_id,
							callback, getActivity());
				}
			}
		}
	}

	/**
	 * Reports the header reply, not a list item.
	 */
	public View.OnClickListener jubaoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (StringUtils.isEmpty(UserLogic.getUserId())) {
				AppContext.showToast(R.string.no_login);
			} else {
				if (mReply != null) {
					SimpleAty.showDetail(getActivity(), SimpleBackPage.JUBAO,
							getBundleJubao(mReply.getId()));
				}

			}
		}
	};

	/**
	 * Opens the comment-add page with request code 1. Nothing happens without a content id, a
	 * logged-in user and a target id.
	 */
	private void consultationReply(String conId) {
		if (!StringUtils.isEmpty(mContentId)) {
			if (StringUtils.isEmpty(UserLogic.getUserId())) {
				AppContext.showToast(R.string.no_login);
			} else {
				if (!StringUtils.isEmpty(conId)) {
					SimpleAty.showDetailForResult(getActivity(),
							SimpleBackPage.COMMENT_ADD, getBundleComment(conId),
							1);
				}
			}
		}
	}

	/**
	 * The request passes type 4 with the id. On success, isHead true leaves the page through
	 * onPressBack, and false reloads the list through onRefresh.
	 */
	private void delete(String id, final boolean isHead) {
		if (!StringUtils.isEmpty(id)) {
			CallBack callback = new CallBack() {
				@Override
				protected void onSuccess(String result) {
					hideLoadDialog();
					StatusApi status = JSONUtils.fromJson(result,
							StatusApi.class);
					if (status != null && status.getStatus() == 1) {
						AppContext.showToast(R.string.delete_success);
						if (isHead) {
							onPressBack();
						} else {
							onRefresh();
						}
					} else {
						AppContext.showToast(R.string.delete_faile);
					}
				}

				@Override
				protected void onError(VolleyError error) {
					hideLoadDialog();
					AppContext.showToast(error.getMessage());
				}

				@Override
				protected void noNet() {
					hideLoadDialog();
					AppContext.showToast(R.string.no_net);
				}
			};
			showLoadDialog(R.string.submit);
			NetworkApi.newInstance().delete(id, 4, callback, getActivity());
		}
	}
	
    @Override
    public void onBackPressed() {
		// Returns RESULT_OK with the original intent on every back press, whether or not anything
		// changed.
		this.setResult(Activity.RESULT_OK, getIntent());	
		super.onBackPressed();
	}

}
