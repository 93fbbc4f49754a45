/*
 * Shows one community post with its replies in a list: the post itself is drawn into a header
 * view, and the replies fill the list below it. The id, type and status come from the launching
 * intent, and each network request needs that id before it is sent. Detail JSON fills the header,
 * the praise and collection state and the stored title that sharing needs. Praise, collection,
 * reply, report and delete actions each check the login first, then either call NetworkApi with a
 * callback that updates the views or open a SimpleAty page.
 */
package com.pelsalio.tq.doctor.ui.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.ReplyAdapter;
import com.pelsalio.tq.doctor.enu.SimpleBackPage;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.PostInfo;
import com.pelsalio.tq.doctor.model.Reply;
import com.pelsalio.tq.doctor.model.ReplyList;
import com.pelsalio.tq.doctor.model.StatusApi;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.exception.HeaderCodeError;
import com.pelsalio.tq.doctor.ui.activity.BaseHeaderListAty;
import com.pelsalio.tq.doctor.ui.activity.SimpleAty;
import com.pelsalio.tq.doctor.ui.fragment.ReplyActionDialog;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UserLogic;

import java.io.Serializable;

public class PostDetailAty extends BaseHeaderListAty<Reply> {

	/**
	 * Header widgets, bound in initHeaderView and filled once the post detail arrives.
	 */
	private TextView tvTitle, tvType, tvSender,tvShowCount,tvCommentCount,tvJubao;
	private CircleImageView ivHeader;
	private String mId;
	/**
	 * Both default to -1 when the intent leaves them out. mType picks between the share and delete
	 * action, and an mStatus of 0 or 2 blocks report, praise, collection and reply.
	 */
	private int mType = -1,mStatus=-1;
	/**
	 * Set only after the detail loads, so sharing does nothing until then.
	 */
	private String mTitle;
	private WebView mWebView;
	/**
	 * Points at the live instance: it is set in onCreate and onNewIntent and cleared in onDestroy,
	 * so other code can reach the open screen or see that none is open.
	 */
	public static PostDetailAty curDetailAty = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curDetailAty = this;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		curDetailAty = this;
	}
	
	/**
	 * 获取评论参数数据
	 * 
	 * @param _replyId
	 *            回复id（根回复不传）
	 */
	private Bundle getBundleComment(String _replyId) {
		// Comment type 2 goes with the post id. An empty reply id means a reply to the post itself
		// rather than to another reply.
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_REPLY_TYPE", 2);
		bundle.putString("BUNDLE_CONTENT_ID", mId);
		bundle.putString("BUNDLE_REPLY_ID", _replyId);
		return bundle;
	}

	/**
	 * Used with message type 4 when the post is reported and 5 when a reply is reported.
	 */
	private Bundle getBundleJubao(String _id, int msgType) {
		Bundle bundle = new Bundle();
		bundle.putString("table_id", _id);
		bundle.putInt("message_type", msgType);
		return bundle;
	}

	@Override
	protected void initView() {
		actionbar.setTitle(R.string.detail);
		Bundle args = getIntent().getExtras();
		if (args != null) {
			mId = args.getString("id");
			mType = args.getInt("type", -1);
			mStatus=args.getInt("_mStatus_", -1);
		}
		// With no type in the intent the action bar offers sharing. Any other type offers deletion
		// of the post, and that type is passed straight to NetworkApi.delete.
		if (mType == -1) {
			actionbar.setRightImage(R.drawable.share, shareListener);
		} else {
			actionbar.setRightText("删除", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(mId)) {
						if (StringUtils.isEmpty(UserLogic.getUserId())) {
							AppContext.showToast(R.string.no_login);
						} else {
							CallBack callback = new CallBack() {

								@Override
								protected void onSuccess(String result) {
									hideLoadDialog();
									StatusApi status = JSONUtils.fromJson(
											result, StatusApi.class);
									if (status != null
											&& status.getStatus() == 1) {
										AppContext
												.showToast(R.string.delete_success);
										Intent intent = new Intent();
										// Returns RESULT_OK so the caller can refresh before this
										// screen closes.
										setResult(Activity.RESULT_OK, intent);
										finish();
									} else {
										AppContext
												.showToast(R.string.delete_faile);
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
							// The loading dialog opened just above is closed in each of the three
							// callback paths.
							NetworkApi.newInstance().delete(mId, mType,
									callback, getActivity());
						}
					}

				}
			});
		}
	}

	@Override
	protected View initHeaderView() {
		View headView = View.inflate(getActivity(),
				R.layout.list_header_post_detail, null);
		tvTitle = (TextView) headView.findViewById(R.id.tv_detail_title);
		tvType = (TextView) headView.findViewById(R.id.tv_detail_type);
		ivHeader = (CircleImageView) headView.findViewById(R.id.iv_header);
		tvSender = (TextView) headView.findViewById(R.id.tv_detail_sender);
		mWebView = (WebView) headView.findViewById(R.id.detail_content);
		tvShowCount=(TextView)headView.findViewById(R.id.tv_detail_show_count);
		tvCommentCount=(TextView)headView.findViewById(R.id.tv_detail_comment_count);
		tvJubao=(TextView)headView.findViewById(R.id.tv_jubao);
		// Reporting is wired here because the report control lives in the header layout.
		tvJubao.setOnClickListener(jubaoListener);
		return headView;
	}
	public View.OnClickListener jubaoListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Same status guard as praise, collection and reply: statuses 0 and 2 make the action
			// a no-op.
			if (mStatus==0 || mStatus==2) return;
			if(StringUtils.isEmpty(UserLogic.getUserId())){
				AppContext.showToast(R.string.no_login);
			}else{
				if(!StringUtils.isEmpty(mId)){
					SimpleAty.showDetail(getActivity(),
							SimpleBackPage.JUBAO, getBundleJubao(mId,
									4));
				}
			}
		}
	};

	@Override
	protected ReplyAdapter getListAdapter() {
		// The list adapter is built with its boolean flag set to true.
		return new ReplyAdapter(this, true);
	}

	@Override
	protected ReplyList parseList(String result) {
		return JSONUtils.fromJson(result, ReplyList.class);
	}

	@Override
	protected ReplyList readList(Serializable seri) {
		// Cached list data is expected to be a ReplyList, and any other type fails the cast.
		return (ReplyList) seri;
	}

	@Override
	protected void executeOnLoadDetailSuccess(String detail) {
		// A null parse leaves the header unchanged. The avatar loads only when the head value
		// passes StringUtils.isURL, and until then the placeholder drawable is used.
		PostInfo info = JSONUtils.fromJson(detail, PostInfo.class);
		if (info != null) {
			mTitle = info.getTitle();
			tvTitle.setText(info.getTitle());
			tvType.setText(info.getCategoryName());
			if (StringUtils.isURL(info.getHead()))
				SingletonFactory
						.getInstance()
						.getImageLoader()
						.setDefaultDrawable(R.drawable.avatar_holder)
						.get(info.getHead(), ivHeader);
			
			tvSender.setText(getTag(info.getNicky(),info.getCategoryName(),info.getCreateTime()));
			// mWebView is null after recycleWebView, so a detail that arrives after onDestroy does
			// not touch a destroyed WebView.
			if (mWebView != null) {
				initWebView(mWebView);
				// The content first goes through replacImgSrcWidth and is then loaded with no base
				// URL as UTF-8 HTML.
				mWebView.loadDataWithBaseURL(null,replacImgSrcWidth(info.getContent()),"text/html","utf-8",null);
			}
			tvShowCount.setText(getString(R.string.show_num, info.getShowCount()));
			tvCommentCount.setText(getString(R.string.answer_num_detail, info.getCommentCount()));
			tvPraiseNum.setText(info.getPraiseCount());
			tvCollectNum.setText(info.getCollectionCount());
			// Any nonzero praise or collection flag marks the icon and its count as selected.
			// Later clicks read that selected state to decide what to do.
			ivPraise.setSelected(info.getPraise()!=0);
			tvPraiseNum.setSelected(info.getPraise()!=0);
			ivCollection.setSelected(info.getCollection()!=0);
			tvCollectNum.setSelected(info.getCollection()!=0);
			
		}
	}

	@Override
	protected void requestDetailData() {
		if (!StringUtils.isEmpty(mId)) {
			NetworkApi.newInstance().postInfo(mId, mDetailCb, getActivity());
		}
	}

	@Override
	protected void sendRequestListData() {
		if (!StringUtils.isEmpty(mId)) {
			// mCurrentPage picks the page of replies, and mListCb receives it for parseList.
			NetworkApi.newInstance().postReplyList(mId, mCurrentPage, mListCb,
					getActivity());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One is subtracted because the header view takes the first list position, so item 0 of
		// the adapter sits at position 1.
		Reply reply = mAdapter.getItem(position - 1);
		if (reply != null) {
			ReplyActionDialog mDialog = ReplyActionDialog.newInstance();
			mDialog.setId(reply.getId());
			// If the reply's author matches the logged-in user, the dialog is flagged before it is
			// shown.
			if (UserLogic.getUserId().equals(reply.getUserId())) {
				mDialog.setUser(true);
			}
			mDialog.setmReplyCallBack(mReplyCallBack);
			mDialog.show(getSupportFragmentManager(),
					ReplyActionDialog.class.getSimpleName());
		}
	}

	private ReplyActionDialog.ReplyCallBack mReplyCallBack = new ReplyActionDialog.ReplyCallBack() {

		@Override
		public void onReply(String _id) {
			if (StringUtils.isEmpty(UserLogic.getUserId())) {
				AppContext.showToast(R.string.no_login);
			} else {
				if (!StringUtils.isEmpty(_id)) {
					postReply(_id);
				}
			}
		}

		@Override
		public void onJuBao(String _id) {
			if (StringUtils.isEmpty(UserLogic.getUserId())) {
				AppContext.showToast(R.string.no_login);
			} else {
				if (!StringUtils.isEmpty(_id)) {
					SimpleAty.showDetail(getActivity(),
							SimpleBackPage.JUBAO, getBundleJubao(_id,
									5));
				}
			}
		}

		@Override
		public void onDelete(String _id) {
			if (StringUtils.isEmpty(UserLogic.getUserId())) {
				AppContext.showToast(R.string.no_login);
			} else {
				if (!StringUtils.isEmpty(_id)) {
					delete(_id);
				}
			}

		}

	};

	/**
	 * This and the other public View-argument methods have the signature Android needs for an XML
	 * onClick handler. An empty reply id makes this a reply to the post itself.
	 */
	public void addReplyListener(View v) {
		postReply("");
	}
	 
	public void praiseListener(View v) {
		if (mStatus==0 || mStatus==2) return;
		if (!StringUtils.isEmpty(mId)) {
			// A praise already shown as selected only shows a toast, and no request is sent.
			if (ivPraise.isSelected()) {
				AppContext.showToast(R.string.praised);
			} else {
				if (StringUtils.isEmpty(UserLogic.getUserId())) {
					AppContext.showToast(R.string.no_login);
				} else {
					CallBack callback = new CallBack() {

						@Override
						protected void onSuccess(String result) {
							hideLoadDialog();
							StatusApi status = JSONUtils.fromJson(result,
									StatusApi.class);
							if (status != null && status.getStatus() == 1) {
								ivPraise.setSelected(true);
								tvPraiseNum.setSelected(true);
								// The new count comes from the text on screen, not from the
								// server, so "12" becomes "13" after a successful praise.
								int num = StringUtils.toInt(tvPraiseNum
										.getText().toString());
								tvPraiseNum.setText(String.valueOf(num + 1));
								AppContext.showToast(R.string.praise_success);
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
					NetworkApi.newInstance().postPriase(mId, callback,
							getActivity());
				}
			}
		}
	}

	public void collectionListener(View v) {
		if (mStatus==0 || mStatus==2) return;
		if (!StringUtils.isEmpty(mId)) {
			
			if (StringUtils.isEmpty(UserLogic.getUserId())) {
				AppContext.showToast(R.string.no_login);
			} else {
				
				showLoadDialog(R.string.submit);
				// The selected state decides the request: when selected, the collection is removed
				// through delete with type 5, and otherwise it is added.
				if(ivCollection.isSelected()){
					NetworkApi.newInstance().delete(mId, 5, deleteCollection, getActivity());
				}else{
					NetworkApi.newInstance().postCollection(mId,
							addCollection, getActivity());
				}
			}
		}
	}
	CallBack addCollection = new CallBack() {

		@Override
		protected void onSuccess(String result) {
			hideLoadDialog();
			StatusApi status = JSONUtils.fromJson(result,
					StatusApi.class);
			if (status != null && status.getStatus() == 1) {
				ivCollection.setSelected(true);
				tvCollectNum.setSelected(true);
				int num = StringUtils.toInt(tvCollectNum
						.getText().toString());
				tvCollectNum.setText(String.valueOf(num + 1));
				AppContext
						.showToast(R.string.add_collection_success);
			} else {
				AppContext
						.showToast(R.string.add_collection_faile);
			}
		}

		@Override
		protected void onError(VolleyError error) {
			hideLoadDialog();
			// Both branches show the error message, so a HeaderCodeError is handled the same way
			// as any other error.
			if (error instanceof HeaderCodeError) {
				AppContext.showToast(error.getMessage());
			} else {
				AppContext.showToast(error.getMessage());
			}
		}

		@Override
		protected void noNet() {
			hideLoadDialog();
			AppContext.showToast(R.string.no_net);
		}
	};
	
	//删除收藏
	private CallBack deleteCollection = new CallBack() {

		@Override
		protected void onSuccess(String result) {
			hideLoadDialog();
			StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
			if (status != null && status.getStatus() == 1) {
				ivCollection.setSelected(false);
				tvCollectNum.setSelected(false);
				int num = StringUtils.toInt(tvCollectNum.getText().toString());
				// Mirrors addCollection: "12" shown on screen becomes "11" after a successful
				// removal.
				tvCollectNum.setText(String.valueOf(num - 1));
				AppContext.showToast(R.string.del_collection_success);
			} else {
				AppContext.showToast(R.string.del_collection_faile);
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

	private void postReply(String _replyId) {
		if(mStatus==0 || mStatus==2) return;
		if (!StringUtils.isEmpty(mId)) {
			if (StringUtils.isEmpty(UserLogic.getUserId())) {
				AppContext.showToast(R.string.no_login);
			} else {
				// The comment page opens for a result with request code 1.
				SimpleAty.showDetailForResult(getActivity(),
						SimpleBackPage.COMMENT_ADD, getBundleComment(_replyId),
						1);
			}
		}
	}

	private void delete(String _id) {
		if (!StringUtils.isEmpty(_id)) {
			if (StringUtils.isEmpty(UserLogic.getUserId())) {
				AppContext.showToast(R.string.no_login);
			} else {

				CallBack callback = new CallBack() {

					@Override
					protected void onSuccess(String result) {
						hideLoadDialog();
						StatusApi status = JSONUtils.fromJson(result,
								StatusApi.class);
						if (status != null && status.getStatus() == 1) {
							AppContext.showToast(R.string.delete_success);
							// On success the reply list is requested again so the deleted reply
							// disappears from the list.
							sendRequestListData();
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
				// Replies are deleted with type 3, unlike the post (mType) and collections (5).
				NetworkApi.newInstance()
						.delete(_id, 3, callback,
								getActivity());
			}
		}
	}
	/**
	 * Joins the nickname, category and friendly date with "•", so "nick", "cat" and a date give
	 * "nick•cat•date". If getFriendlyDate returns an empty string, the date and its separator are
	 * left out.
	 */
	private String getTag(String nick,String categoryName,String time){
		StringBuffer sb=new StringBuffer(nick);
		sb.append("•"+categoryName);
		String date=StringUtils.getFriendlyDate(time);
		if(!StringUtils.isEmpty(date)){
			sb.append("•"+date);
		}
		return sb.toString();
	}

	private View.OnClickListener shareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!StringUtils.isEmpty(mId) && !StringUtils.isEmpty(mTitle)) {
				// The share link is the post id set between this prefix and ".html". initUMSocial
				// must prepare the title and link before mController opens the share panel.
				StringBuffer urlSB = new StringBuffer("http://www.community.example/question/");
				urlSB.append(mId);
				urlSB.append(".html");
				initUMSocial(urlSB.toString(),mTitle);
				mController.openShare(getActivity(), false);
			}
		}
	};
	@Override
	public void onDestroy() {
		// The WebView is released before the base class tears down, and curDetailAty is cleared
		// last.
		recycleWebView();
		super.onDestroy();
		curDetailAty = null;
	}
	private void recycleWebView(){
		if(mWebView !=null){
			// Child views are removed before destroy, and the field is nulled so the null checks
			// in executeOnLoadDetailSuccess and here skip it.
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView=null;
		}
	}
	@Override
	public void onBackPressed() {
		// The original intent is sent back with RESULT_OK on every back press, even when nothing
		// changed.
		setResult(Activity.RESULT_OK, getIntent());
		super.onBackPressed();
	}
	
	
}
