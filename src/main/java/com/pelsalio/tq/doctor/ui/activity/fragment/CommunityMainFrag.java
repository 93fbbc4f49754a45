/*
 * Builds the community screen from an ad fragment above a tabbed pager whose tabs come from a
 * category list. When online, initData fetches the categories from the network. It caches them,
 * then builds one consultation tab and one post list per category. With no connection, or on a
 * network error or no-net callback, it reads the last cached list on a background task instead.
 * mCacheTask holds that task and is cancelled before each new read and on destroy. Reselecting the
 * tab reruns the whole load.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppConfig;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.ViewPageFragmentAdapter;
import com.pelsalio.tq.doctor.base.CWFragment;
import com.pelsalio.tq.doctor.cache.CacheManager;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.Category;
import com.pelsalio.tq.doctor.model.CategoryList;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.activity.MainActivity;
import com.pelsalio.tq.doctor.ui.activity.fragment.interf.OnTabReselectListener;
import com.pelsalio.tq.doctor.ui.widget.PagerSlidingTabStrip;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 社区
 */

public class CommunityMainFrag extends CWFragment implements OnTabReselectListener {
    public final static String TAG = CommunityMainFrag.class.getSimpleName();
    @ViewInject(R.id.pager_tabstrip)
    private PagerSlidingTabStrip mTabStrip;
    @ViewInject(R.id.pager)
    private ViewPager mViewPager;
    private ViewPageFragmentAdapter mTabsAdapter;
    /**
     * Pending cache read, or null; readCacheData cancels the previous one first, so at most one
     * runs.
     */
    private AsyncTask<String, Void, CategoryList> mCacheTask;
    ADFrag adFrag;

    /**
     * Each tab fragment gets its catalog id under BUNDLE_POST_TYPE; initTag passes -1 for
     * consultations and the category id otherwise.
     */
    private Bundle getBundle(int catalog) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_POST_TYPE", catalog);
        return bundle;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return View.inflate(getActivity(), R.layout.frag_communit, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The host is cast to MainActivity, so hosting elsewhere throws ClassCastException. The
        // conflict flag takes precedence, so at most one of the two keys is saved.
        if (((MainActivity) getActivity()).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling first means a cache read still in flight gets onCancelled instead of
        // onPostExecute, so it cannot build tabs on a destroyed fragment.
        cancelReadCacheTask();
        super.onDestroy();
    }

    @Override
    protected void initWidget(View parentView) {
        // The null check keeps the ad fragment from being added twice through changeFragment while
        // the field survives.
        if (adFrag == null) {
            adFrag = new ADFrag();
            changeFragment(R.id.ad_content, adFrag);
        }
    }

    @Override
    protected void initData() {
        requestData();
    }

    private void initTag(CategoryList mDatas) {
        // A fresh adapter replaces any earlier one on every load, so a reload from onTabReselect
        // rebuilds all tabs. The offscreen limit of 3 keeps three pages on each side of the
        // current one alive.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabStrip, mViewPager);
        mTabsAdapter.removeAll();
        mViewPager.setOffscreenPageLimit(3);
        // The consultation tab uses catalog -1
        mTabsAdapter.addTab(getString(R.string.consultation), TAG, ConsultationListFrag.class,
                getBundle(-1));
        // Category tabs follow in list order, and an empty list leaves only the consultation tab;
        // for example, ids 4 and 9 give three tabs with catalogs -1, 4 and 9.
        for (Category category : mDatas.getList()) {
            mTabsAdapter.addTab(category.getName(), TAG, PostListFrag.class,
                    getBundle(category.getId()));
        }
    }

    private void requestData() {
        // The network path still falls back to the cache from its own onError and noNet callbacks.
        if (AppConfig.hasInternet()) {
            sendRequestData();
        } else {
            readCacheData();
        }
    }

    private void sendRequestData() {
        CallBack callback = new CallBack() {
            @Override
            protected void onSuccess(String result) {
                List<Category> mDatas = JSONUtils.fromJson(result, new TypeToken<List<Category>>() {
                });
                // A null parse result only shows a toast and does not fall back to the cache; a
                // parsed list is saved under the same key CacheTask reads, then shown.
                if (mDatas != null) {
                    CategoryList _list = new CategoryList(mDatas);
                    CacheManager.saveObject(getActivity(), _list, "TAG_COMMINUITY_TYPE_");
                    initTag(_list);
                } else {
                    AppContext.showToast("首页标签获取失败!");
                }
            }

            @Override
            protected void onError(VolleyError error) {
                readCacheData();
            }

            @Override
            protected void noNet() {
                readCacheData();
            }
        };
        NetworkApi.newInstance().getCommunityType(callback, mActivity);
    }

    private void readCacheData() {
        cancelReadCacheTask();
        mCacheTask = new CacheTask(getActivity()).execute(
                "TAG_COMMINUITY_TYPE_");
    }

    private void cancelReadCacheTask() {
        if (mCacheTask != null) {
            mCacheTask.cancel(true);
            mCacheTask = null;
        }
    }

    private void executeOnLoadDataSuccess(CategoryList mDatas) {
        initTag(mDatas);
    }

    private void executeOnLoadDataError(String err) {
        AppContext.showToast("获取不到数据");
    }

    @Override
    public void onTabReselect() {
        initData();
    }

    /**
     * Call the cache task
     *
     */
    private class CacheTask extends AsyncTask<String, Void, CategoryList> {
        /**
         * Held weakly so a pending read does not keep the Activity alive.
         */
        private final WeakReference<Context> mContext;

        private CacheTask(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        protected CategoryList doInBackground(String... params) {
            // Runs off the main thread; a cached object that is not a CategoryList makes the cast
            // throw.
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
            // Runs on the main thread, so tabs can be built here; a missing cache entry ends in
            // the error toast.
            if (list != null) {
                executeOnLoadDataSuccess(list);
            } else {
                executeOnLoadDataError(null);
            }
        }
    }
}
