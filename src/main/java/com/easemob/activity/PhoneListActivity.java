/*
 * Loads the device's phone contacts asynchronously through AsyncQueryHandler and marks each number
 * found in FriendDao's phone list as a friend. Typing in the search box filters the list by pinyin
 * first letters. listAll holds every loaded contact and listShow the filtered subset. The adapter
 * is built over listShow itself, so doFilter rewrites that list in place and refreshList only
 * notifies. Invite taps just show a toast.
 */
package com.easemob.activity;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;

import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.db.FriendDao;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.PinyinUtils;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.easemob.adapter.ContactPhoneListAdapter;
import com.easemob.data.ContactPhoneBean;
import com.pelsalio.tq.doctor.util.EmojiFilter;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PhoneListActivity extends CWActivity {
	private ContactPhoneListAdapter adapter;
	private AsyncQueryHandler asyncQueryHandler;
	
	@ViewInject(R.id.back_bar)
	CWActionBar  backBar;
	@ViewInject(R.id.list_phone)
	ListView listPhone;
	@ViewInject(R.id.query)
	EditText etQuery;
	private List<ContactPhoneBean> listAll;
	/**
	 * This is the same list instance handed to the adapter, so it is cleared and refilled, never
	 * reassigned.
	 */
	private List<ContactPhoneBean> listShow; 
	//搜索字段
	private String mFilterStr;
	@Override
	protected int getLayoutId() {
		return R.layout.aty_chat_phone_list;
	}
	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		listAll = new ArrayList<ContactPhoneBean>();
		listShow = new ArrayList<ContactPhoneBean>();
		mFilterStr = "";
		setTitle();
		etQuery = (EditText)findViewById(R.id.query);
		initListener();
		initDB();
	}

	private void setTitle() {
		backBar.setTitle("手机联系人");
	}
	
	private void initListener() {
		etQuery.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// mFilterStr is updated even for emoji input, but the list keeps its previous
				// filter result.
				mFilterStr = s.toString();
				if(EmojiFilter.containsEmoji(mFilterStr)){
					AppContext.showToast("搜索信息不能包含表情");
				}else{
					doFilter();
					refreshList();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void initDB(){
		// 创建异步查询处理器
		asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver()); 
		Uri uri = Phone.CONTENT_URI;
		String[] projection = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, 
				Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID, Phone.PHOTO_ID,Phone.LOOKUP_KEY };
		// 按照sort_key升序查詢
		asyncQueryHandler.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc"); 
	}

	private class MyAsyncQueryHandler extends AsyncQueryHandler { 
		public MyAsyncQueryHandler(ContentResolver cr) { 
			super(cr); 
		} 
		
		@Override 
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// With a null or empty cursor no adapter is created, so refreshList does nothing and
			// the list stays empty.
			if (cursor != null && cursor.getCount() > 0) { 
				cursor.moveToFirst();  // 游标移动到第一项 
				// Friend numbers are fetched once, and the friend flag below uses exact string
				// equality against the raw contact number.
				List<String> listFriend = FriendDao.getInstance().getAllPhone();
				for(String phone : listFriend){
					Log.e("tag", "phone num:" + phone);
				}
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					// Indexes follow the projection order: 1 name, 2 number, 3 sort key, 5 photo
					// id, 6 lookup key; contact id at 4 is not read.
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);
					Long photoId = cursor.getLong(5);
					String lookUpKey = cursor.getString(6);
			
					ContactPhoneBean contact = new ContactPhoneBean();
					contact.setDesplayName(name);
					contact.setPhoneNum(number);
					contact.setSortKey(sortKey);
					contact.setPhotoId(photoId);
					contact.setLookUpKey(lookUpKey);
					contact.setFriend(listFriend.contains(number));
					listAll.add(contact);
					// The same object goes into both lists, so listShow starts as a full copy of
					// listAll.
					listShow.add(contact);
				
				} 
				if(listShow.size() > 0){
					setAdapter(listShow);
				}

				// The cursor is closed here on both branches before the superclass callback runs.
				cursor.close(); // 用完记得关闭cursor 
				} else if (cursor != null) {
					cursor.close();
				}
			super.onQueryComplete(token, cookie, cursor); 
			} 
	}
	
	@SuppressLint("DefaultLocale")
	private void doFilter() {
		if(listShow == null){
			listShow = new ArrayList<ContactPhoneBean>();
		}
		listShow.clear();
		if(!StringUtils.isEmpty(mFilterStr)){
			// The query and each display name both go through PinyinUtils.converterToFirstSpell
			// and are lower-cased, and a contact matches when the name's result contains the
			// query's result.
			String queryFirstSpell = PinyinUtils.converterToFirstSpell(mFilterStr).toLowerCase();
			for(ContactPhoneBean contactPhoneBean : listAll){
				if(PinyinUtils.converterToFirstSpell(contactPhoneBean.getDesplayName()).toLowerCase().contains(queryFirstSpell)){
					listShow.add(contactPhoneBean);
				}
			}
		}else{
			// An empty filter restores every contact in load order.
			listShow.addAll(listAll);
		}
	}
	
	private void refreshList(){
		// Until the query completes the adapter is null, so filtering then changes listShow
		// without any redraw.
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	private void setAdapter(List<ContactPhoneBean> list){
		adapter = new ContactPhoneListAdapter(this, list);
		// The ask callback ignores phone and name and only shows a toast.
		adapter.setmListener(new ContactPhoneListAdapter.PhoneClickListener() {
			
			@Override
			public void ask(String phone, String name) {
				AppContext.showToast("暂无邀请好友功能");
			}
		});
		listPhone.setAdapter(adapter);
	}
}
