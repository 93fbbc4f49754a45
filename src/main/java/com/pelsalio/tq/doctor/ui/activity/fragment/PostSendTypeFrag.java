/*
 * Lets the user pick a category for a new post from a list read from local cache, then opens the
 * post editor. initWidget starts a CacheTask that reads the cached CategoryList off the main
 * thread; its result either fills the radio group or shows an error toast. Checking a button turns
 * its tag into postType and opens the POST_SEND page for a result, with the type in a bundle. A
 * running task is cancelled before a new one starts and in onDestroy.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWFragment;
import com.pelsalio.tq.doctor.cache.CacheManager;
import com.pelsalio.tq.doctor.enu.SimpleBackPage;
import com.pelsalio.tq.doctor.model.CategoryList;
import com.pelsalio.tq.doctor.ui.activity.SimpleAty;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.MultiLineRadioGroups;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/***
 * 新增帖子类型Frag
 */
public class PostSendTypeFrag extends CWFragment {

	@ViewInject(R.id.action_bar)
	private CWActionBar actionbar;
	@ViewInject(R.id.rg_post_type)
	private MultiLineRadioGroups mRGroups;

	/**
	 * Kept so the read can be cancelled; it is null when no task is pending.
	 */
	private AsyncTask<String, Void, CategoryList> mCacheTask;// 读取缓存

	/**
	 * -1 means no valid type has been chosen.
	 */
	private int postType = -1;// 当前处于那个type

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return View.inflate(getActivity(), R.layout.frag_post_type, null);
	}

	@Override
	protected void initWidget(View parentView) {
		actionbar.setTitle(R.string.post_send_type);
		// Categories are only read from this cache entry here; nothing in this class fetches them
		// from the network.
		readCacheData("TAG_COMMINUITY_TYPE_");
	}

	@Override
	public void onDestroy() {
		// Cancelling stops onPostExecute from running, so the list is not added to views after the
		// fragment is destroyed.
		cancelReadCacheTask();
		super.onDestroy();
	}

	/**
	 * 显示类型
	 * 
	 * @param mDatas
	 */
	private void initCategory(CategoryList mDatas) {
		mRGroups.addAll(mDatas.getList());
		mRGroups.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton tempButton = ((RadioButton) mRGroups
						.findViewById(checkedId));
				// The button's tag is converted to an int; a result of -1 shows a toast instead of
				// opening the editor.
				postType = StringUtils.toInt(tempButton.getTag());
				if (postType != -1) {
					// Opens the editor page for a result with request code CODE_FINISH, passing
					// postType through getBundle.
					SimpleAty.showDetailForResult(mActivity,SimpleBackPage.POST_SEND,getBundle(),SimpleAty.CODE_FINISH);
				} else {
					AppContext.showToast(R.string.no_choose_post_type);
				}
			}
		});
	}

	/**
	 * 获取携带参数
	 * 
	 * @return
	 */
	private Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt(PostSendFrag.BUNDLE_POST_TYPE, postType);
		return bundle;
	}

	/**
	 * 读取缓存数据
	 * 
	 * @param cacheKey
	 */
	private void readCacheData(String cacheKey) {
		// Cancels any earlier read first so that only one task can deliver a result.
		cancelReadCacheTask();
		mCacheTask = new CacheTask(getActivity())
				.execute(cacheKey);
	}

	/**
	 * 取消读取缓存
	 */
	private void cancelReadCacheTask() {
		if (mCacheTask != null) {
			mCacheTask.cancel(true);
			mCacheTask = null;
		}
	}

	private class CacheTask extends AsyncTask<String, Void, CategoryList> {
		/**
		 * A weak reference keeps the task from holding the activity; if it has been collected,
		 * get() yields null for readObject.
		 */
		private final WeakReference<Context> mContext;

		private CacheTask(Context context) {
			mContext = new WeakReference<Context>(context);
		}

		@Override
		protected CategoryList doInBackground(String... params) {
			Serializable seri = CacheManager.readObject(mContext.get(),
					params[0]);
			if (seri == null) {
				return null;
			} else {
				return (CategoryList) seri;
			}
		}
		@Override
		protected void onPostExecute(CategoryList list) {
			super.onPostExecute(list);
			if (list != null) {
				executeOnLoadDataSuccess(list);
			} else {
				// A missing cache entry and an unreadable one both land here as null.
				executeOnLoadDataError(null);
			}
		}
	}

	/**
	 * 获取数据成功
	 */
	private void executeOnLoadDataSuccess(CategoryList mDatas) {
		initCategory(mDatas);
	}

	/**
	 * 获取数据失败
	 */
	private void executeOnLoadDataError(String err) {
		// The err argument is not used; a fixed message is always shown.
		AppContext.showToast("获取不到数据");
	}
}
