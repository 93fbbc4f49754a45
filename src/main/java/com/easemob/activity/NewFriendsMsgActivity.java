/*
 * Lists invitation messages stored in the local database and lets the user accept them. Opening
 * the screen resets the stored unread friend-message count to zero. Accepting a friend invite (a
 * message with no group id) calls the app server, and only on success marks the message AGREED in
 * the database, updates the button and notifies the main screen. Accepting a group application
 * calls the group manager on a background thread, and the message is marked AGREED once that call
 * returns without throwing.
 */
package com.easemob.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.db.InviteMessgeDao;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.easemob.adapter.NewFriendsMsgAdapter;
import com.easemob.chat.EMGroupManager;
import com.easemob.data.InviteMessage;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 好友消息
 * 
 */
public class NewFriendsMsgActivity extends CWActivity {
	public static final String TAG = NewFriendsMsgActivity.class.getSimpleName();
	@ViewInject(R.id.rl_empty)
	private View mEmptyView;// 空数据view
	private ListView listView;
	/**
	 * Sender of the most recently accepted friend invite, set on the worker thread before the
	 * agree request is sent.
	 */
	private String friendId;
	
	
	

	@Override
	protected int getLayoutId() {
		return R.layout.aty_chat_new_friends_msg;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		listView = (ListView) findViewById(R.id.list);

		List<InviteMessage> msgs = InviteMessgeDao.getInstance().getMessagesList();
		// Messages are read once, on the UI thread. The list is not reloaded while the screen
		// stays open.
		NewFriendsMsgAdapter adapter = new NewFriendsMsgAdapter(this, 1, msgs);
		adapter.setNewFriendListener(mListener);
		listView.setAdapter(adapter);
		// mEmptyView replaces the list when there are no messages.
		listView.setEmptyView(mEmptyView);
		UserLogic.saveUnreadMsgNum(0);                   // 清除未读的好友消息
	}

	private NewFriendsMsgAdapter.OnNewFriendListener mListener = new NewFriendsMsgAdapter.OnNewFriendListener(){
		@Override
		public void acceptInvitation(Button button,InviteMessage msg) {
			acceptInvitationProcess(button,msg);			
		}
	};

	/**
	 * 确认添加好友
	 * 
	 * @param friendId
	 *            好友id
	 */
	private void callFriendAgreeApi(String friendId, final Button btn, final InviteMessage msg) {
		
		CallBack callback = new CallBack() {

			@Override
			protected void onSuccess(String result) {
				AppContext.showToast(R.string.Agree_with_success);
				btn.setText(R.string.Has_agreed_to);
				btn.setTextColor(getResources().getColor(R.color.txt_subtitle));
				btn.setBackgroundDrawable(null);
				btn.setEnabled(false);
				msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
				// The status is stored as the enum ordinal, so reordering the InviteMesageStatus
				// constants would change the meaning of rows already saved.
				ContentValues values = new ContentValues();
				values.put("status", msg.getStatus().ordinal());
				InviteMessgeDao.getInstance().updateMessage(msg.getId(), values);
				// 通知主界面好友已添加
				UIHelper.sendBroad2HXMain(4,"");
			}

			@Override// 数据请求错误
			protected void onError(VolleyError error) {
				 AppContext.showToast(error.getMessage());
			}

			@Override// 无网络
			protected void noNet() {
				AppContext.showToast(R.string.no_net);
			}
		};
		NetworkApi.newInstance().friendAgreeUrl(friendId, callback,
				getActivity());
	}

	/**
	 * 接受邀请
	 * 
	 * @param button
	 * @param msg
	 */
	private void acceptInvitationProcess(final Button button,final InviteMessage msg) {
		// Outside taps do not close the dialog. Each branch on the worker thread dismisses it on
		// the UI thread.
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage(getResources().getString(R.string.Are_agree_with));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					if (StringUtils.isEmpty(msg.getGroupId())) {// 接受邀请
						if ( mListener!= null) {
							friendId = msg.getFrom();
							// Returns once the request is issued. Its callback marks the message
							// agreed and updates the button when the server accepts.
							callFriendAgreeApi(friendId, button, msg);// 请求服务器同意好友申请
						}

					} else {// 同意加群
						// A blocking call, which is why this runs off the UI thread. If it throws,
						// the failure toast appears and the message keeps its old status.
						EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
					}
					// For friend invites, this closes the dialog as soon as the request is issued,
					// before the server replies.
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							// 好友申请由服务器的回复更新
							if (StringUtils.isEmpty(msg.getGroupId()))
								return;
							button.setText(R.string.Has_agreed_to);
							msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
							// 更新db
							ContentValues values = new ContentValues();
							values.put("status", msg.getStatus().ordinal());
							InviteMessgeDao.getInstance().updateMessage(msg.getId(), values);

							button.setBackgroundDrawable(null);
							button.setEnabled(false);
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							AppContext.showToast(R.string.Agree_with_failure);
						}
					});
				}
			}
		}).start();
	}

	public void back(View view) {
		finish();
	}

}
