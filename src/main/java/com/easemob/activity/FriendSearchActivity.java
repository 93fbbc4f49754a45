/*
 * Lets the user look up other users by a search term and send friend requests from the results. A
 * term comes either from the "markNumber" intent extra, which starts a search at once, or from the
 * edit box through the search button or the keyboard's search action. Each path goes through
 * callSearchApi, which posts the term and refreshes the list adapter with the users returned.
 * Tapping a result either opens a detail screen or sends a friend request through the adapter's
 * listener, and a successful request reruns the search so the list is reloaded.
 */
package com.easemob.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.LoginResult;
import com.pelsalio.tq.doctor.model.result.AddFriendResult;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.model.ViewItem;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.UITableView;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.easemob.adapter.FriendSearchAdapter;
import com.pelsalio.tq.doctor.util.EmojiFilter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索好友界面
 * 
 */
public class FriendSearchActivity extends CWActivity implements
		TextView.OnEditorActionListener ,TextWatcher{
	public static final String TAG = FriendSearchActivity.class.getSimpleName();
	@ViewInject(R.id.back_bar)
	CWActionBar backBar;

	@ViewInject(R.id.list_search)
	ListView listSearch;

	@ViewInject(R.id.layout_container)
	LinearLayout rootView;// 界面总布局

	private FriendSearchAdapter mAdapter;
	private UITableView tableView0;// 内容布局

	private EditText editText;
	private Button btnSearch;

	/**
	 * Search term kept for the rerun after a friend request. It is set from the intent extra in
	 * onCreateNew and overwritten with the trimmed edit box text when that text is non-blank at
	 * request success.
	 */
	private String markNumber = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_friend_search;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		setTitle();
		initViews();

		// This is read only after initViews has created mAdapter, because a search started here
		// refreshes that adapter in its callback.
		markNumber = getIntent().getStringExtra("markNumber");
		if (!StringUtils.isEmpty(markNumber)) {
			callSearchApi(markNumber);
		}
	}

	private void setTitle() {
		backBar.setTitle("添加朋友");
	}

	// 设置布局
	private void initViews() {
		btnSearch = (Button)findViewById(R.id.tv_search);
		// Starts disabled, and checkBtnNext toggles it afterwards. Because checkBtnNext tests the
		// untrimmed text, typing "  " enables the button, but callSearchApi then trims it to ""
		// and shows the empty-term toast instead of searching.
		btnSearch.setEnabled(false);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callSearchApi(editText.getText().toString().trim());
			}
		});
		tableView0 = (UITableView) findViewById(R.id.tableView0);
		createList();
		tableView0.commit();

		// The adapter starts with no data. Each search fills it through refresh.
		mAdapter = new FriendSearchAdapter(getActivity(), null);
		mAdapter.setmListener(mListener);// 搜索项点击事件
		listSearch.setAdapter(mAdapter);
	}

	private void createList() {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout) mInflater.inflate(
				R.layout.friend_search_edit, null);
		ViewItem viewItem = new ViewItem(view);

		// editText is looked up on the activity's own layout, not on the inflated
		// friend_search_edit row, which is only wrapped as a ViewItem.
		editText = (EditText) findViewById(R.id.edit_search);
		editText.addTextChangedListener(this);
		editText.setOnEditorActionListener(this);

		tableView0.addViewItem(viewItem);
	}

	/**
	 * Replaces the content of R.id.main_rl with the given fragment and pushes the change on the
	 * back stack under "tag", so Back restores the previous content. A null fragment is ignored.
	 */
	public void switchFragment(Fragment currentFragment) {
		if (currentFragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_rl, currentFragment);
			ft.addToBackStack("tag");
			ft.commit();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// 执行搜索
			callSearchApi(v.getText().toString().trim());
		}
		// Returns false even after starting a search, so the editor's default handling of the
		// action still runs.
		return false;
	}

	/**
	 * 搜索好友
	 * 
	 * @param markNumber
	 */
	private void callSearchApi(String markNumber) {
		// Terms containing an emoji are rejected before the loading dialog opens, so no dialog is
		// left showing for a request that is never sent.
		if (!StringUtils.isEmpty(markNumber)) {
			// 判断是否包含表情
			if(EmojiFilter.containsEmoji(markNumber)){
				AppContext.showToast("搜索信息不能包含表情");
				return;
			}
			
			// Each callback branch below hides this dialog before doing anything else.
			showLoadDialog(R.string.submit);
			CallBack callback = new CallBack() {

				@Override
				protected void onSuccess(String result) {
					hideLoadDialog();
					List<LoginResult.UserInfo> foundUsers = JSONUtils.fromJson(
							result,
							new TypeToken<List<LoginResult.UserInfo>>() {
							});

					// The parsed users are copied into a new list before it is handed to the
					// adapter.
					List<LoginResult.UserInfo> userInfos = new ArrayList<LoginResult.UserInfo>();
					for (LoginResult.UserInfo userInfo : foundUsers) {
						userInfos.add(userInfo);
					}

					mAdapter.refresh(userInfos);
				}

				@Override
				protected void onError(VolleyError error) {
					hideLoadDialog();
					AppContext.showToast("未找到相关用户");
					// Refreshing with null on an error empties the list, so results from an
					// earlier search do not stay on screen.
					mAdapter.refresh(null);
				}

				@Override
				protected void noNet() {
					hideLoadDialog();
					// Without a network connection the previous results are left in place.
					AppContext.showToast(R.string.no_net);
				}
			};
			NetworkApi.newInstance().usersSearchUrl(markNumber, callback,
					getActivity());
		} else {
			AppContext.showToast("搜索内容不能为空");
		}
	}
	
	
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 检查按钮是否可点
		checkBtnNext();
	}
	/**
	 * 检查搜索按钮状态
	 */
	private void checkBtnNext() {
		String markNum = editText.getText().toString();
		if ("".equals(markNum)) {
			btnSearch.setEnabled(false);
		} else {
			btnSearch.setEnabled(true);
		}
	}

	/**
	 * This listener is given to the adapter in initViews. Both actions refuse the signed-in user's
	 * own id, compared with equals, so the adapter must pass a non-null userId.
	 */
	private FriendSearchAdapter.SearchClickListener mListener = new FriendSearchAdapter.SearchClickListener() {

		@Override
		public void goDetail(String userId) {
			if(userId.equals(UserLogic.getUserId())){
				AppContext.showToast("不能查看自己");
				return;
			}
			
			Bundle bundle = new Bundle();
			// Only the id carries data; "user_info" is sent as an empty string.
			bundle.putString("user_info", "");
			bundle.putString("user_id", userId);
			UIHelper.toActivity(getActivity(), UserInfoDetailActivity.class,
					bundle);
		}

		@Override
		public void ask(String userId) {
			if(userId.equals(UserLogic.getUserId())){
				AppContext.showToast("不能添加自己为好友");
				return;
			}
			
			callAddFriendApi(userId);
		}
	};


	/**
	 * 添加朋友
	 */
	private void callAddFriendApi(String friendId) {
		
		CallBack callback = new CallBack() {

			@Override
			protected void onSuccess(String result) {
				// The parsed result is discarded; reaching onSuccess is what triggers the toast
				// and the rerun.
				JSONUtils.fromJson(result,
						AddFriendResult.class);
				AppContext.showToast(R.string.send_successful);
				// Prefers the current edit box text. If that is blank, the search reuses the
				// intent's markNumber, and if that is also empty, callSearchApi only shows the
				// empty-term toast.
				if (!StringUtils.isEmpty(editText.getText().toString().trim())) {
					markNumber = editText.getText().toString().trim();
				}
				
				callSearchApi(markNumber);// 再次获取请求结果
			}

			@Override// 数据请求错误
			protected void onError(VolleyError error) {
				 AppContext.showToast(R.string.Request_add_buddy_failure);
			}

			@Override
			protected void noNet() {
				AppContext.showToast(R.string.no_net);
			}
		};
		NetworkApi.newInstance().friendAddUrl(friendId, callback,getActivity());
	}
}
