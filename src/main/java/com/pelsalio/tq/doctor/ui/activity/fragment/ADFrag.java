/*
 * Shows an auto-scrolling advertisement pager with a row of dot indicators, plus search and
 * new-post buttons. requestAds asks the network for the ad list. On success it parses the JSON,
 * saves it in the cache under a fixed key and builds the pager. On a network error or no network,
 * a CacheTask reads the saved AdList off the main thread and builds the same pager, or shows a
 * toast when nothing is cached. initADs starts a scheduler whose ScrollTask posts a message every
 * 3 seconds; mADHandler then moves the pager one page on, and onDestroy stops the handler, the
 * scheduler and any pending cache read.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.ADViewPagerAdapter;
import com.pelsalio.tq.doctor.base.CWFragment;
import com.pelsalio.tq.doctor.cache.CacheManager;
import com.pelsalio.tq.doctor.enu.SimpleBackPage;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.AdInfo;
import com.pelsalio.tq.doctor.model.AdList;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.activity.SimpleAty;
import com.pelsalio.tq.doctor.util.LogUtil;
import com.pelsalio.tq.doctor.util.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ADFrag extends CWFragment {

    /**
     * Holds one dot button per ad; initADs empties it before adding new dots.
     */
    @ViewInject(R.id.lin_bottom_btn)
    private LinearLayout llPoints;

    @ViewInject(R.id.pager_ad)
    private ViewPager mPagerAD;

    /**
     * Indexed by pager position, so the dot for page i is mPointBtns[i]; curPageIndex points at
     * the selected one.
     */
    private Button[] mPointBtns;

    private ADViewPagerAdapter mADAdapter;

    /**
     * initADs does not reset this, so a rebuilt pager selects the dot at the last stored index.
     */
    private int curPageIndex = 0;

    private AdList mADdatas;

    /**
     * Created in initADs and shut down in onDestroy.
     */
    private ScheduledExecutorService scheduledExecutorService;

    @ViewInject(R.id.btn_search)
    private Button btnSearch;
    @ViewInject(R.id.btn_send_post)
    private Button btnSendPost;

    /**
     * Kept so a newer cache read or onDestroy can cancel the running one.
     */
    private AsyncTask<String, Void, AdList> mCacheTask;

    @SuppressLint("HandlerLeak")
    private Handler mADHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Auto-scroll only advances when mADdatas is set, by the network answer or the cache.
            if (mADdatas != null && mADdatas.getAdList().size() > 0) {
                int totalcount = mADdatas.getAdList().size();
                if (totalcount > 0) {
                    int currentItem = mPagerAD.getCurrentItem();
                    // Example with 4 ads: from item 3, 3 + 1 equals 4, so the next item is 0; from
                    // item 1 it is 2.
                    int nextItem = currentItem + 1 == totalcount ? 0 : currentItem + 1;
                    mPagerAD.setCurrentItem(nextItem, true);
                }
            }
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return View.inflate(getActivity(), R.layout.frag_ad, null);
    }

    @Override
    public void onDestroy() {
        // Passing null drops every pending scroll message, so none reaches the pager after
        // destroy.
        mADHandler.removeCallbacksAndMessages(null);
        if (scheduledExecutorService != null) {
            // Stops further ScrollTask runs; a run already in progress may still post one message.
            scheduledExecutorService.shutdown();
        }
        cancelReadCacheTask();
        super.onDestroy();
    }

    @Override
    protected void initWidget(View parentView) {
        btnSearch.setOnClickListener(this);
        btnSendPost.setOnClickListener(this);
    }

    /**
     * Writing and reading use this same key, so the cache fallback gets the last ads that loaded
     * successfully.
     */
    private String getCacheKey() {
        return "TAG_ADS_GET";
    }

    @Override
    protected void widgetClick(View v) {
        if (v == btnSearch) {
            SimpleAty.showDetail(getActivity(), SimpleBackPage.COMMITY_SEARCH);
        } else if (v == btnSendPost) {
            SimpleAty.showDetail(getActivity(), SimpleBackPage.POST_SEND_TYPE);
        }
    }

    @Override
    protected void initData() {
        requestAds();
    }

    /**
     * Builds the dots, adapter, page listener and scheduler in one pass; a list with no ads leaves
     * only an empty dot row.
     */
    private void initADs(AdList _ADdatas) {
        llPoints.removeAllViews();
        int size = _ADdatas.getList().size();
        if (size > 0) {
            // 设置按钮所占的空间和位置
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UIUtil.dpToPixel(8), UIUtil.dpToPixel(8), 1);
            // Each dot is 8 dp square with weight 1, a 10 dp left margin and centred gravity;
            // every dot shares these params.
            lp.leftMargin = UIUtil.dpToPixel(10);
            lp.gravity = Gravity.CENTER;
            mPointBtns = new Button[_ADdatas.getList().size()];
            for (int i = 0; i < _ADdatas.getList().size(); i++) {
                Button adBtn = new Button(mActivity);
                adBtn.setLayoutParams(lp);
                adBtn.setBackgroundResource(R.drawable.selector_dot);
                llPoints.addView(adBtn);
                mPointBtns[i] = adBtn;
            }
            mPointBtns[curPageIndex].setSelected(true);
            mADAdapter = new ADViewPagerAdapter(_ADdatas.getList(), mActivity);
            mPagerAD.setAdapter(mADAdapter);
            setADLinstener();
            // A new single-thread scheduler: first tick after 1 second, then every 3 seconds.
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
        }
    }

    private void requestAds() {
        CallBack callback = new CallBack() {

            @Override
            protected void onSuccess(String json) {
                // An answer after the screen has gone starts nothing.
                if (getActivity() == null)
                    return;
                LogUtil.e("ads:" + json);
                // Gson reads the answer as a list of AdInfo through the anonymous TypeToken.
                List<AdInfo> mDatas = JSONUtils.fromJson(json, new TypeToken<List<AdInfo>>() {
                });
                mADdatas = new AdList(mDatas);
                // Saved before drawing, so a later error or offline start reads this list back.
                CacheManager.saveObject(getActivity(), mADdatas, getCacheKey());
                initADs(mADdatas);
            }

            @Override
            protected void onError(VolleyError error) {
                // Both failure paths fall back to the cached list.
                readCacheData(getCacheKey());
            }

            @Override
            protected void noNet() {
                readCacheData(getCacheKey());
            }
        };
        NetworkApi.newInstance().ADsGet(callback, null);
    }

    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            // Only posts a message; the pager is moved later in handleMessage.
            synchronized (mPagerAD) {
                mADHandler.obtainMessage().sendToTarget();
            }
        }
    }

    private void setADLinstener() {
        mPagerAD.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // False while the user drags, true once the pager settles on a page by itself; if the
            // pager goes idle while it is still false, the drag did not change the page.
            boolean isScrolled = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
                        isScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                        isScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
                        // Example with 4 pages: a drag past page 3 that does not move the pager
                        // ends idle with isScrolled false, so the pager jumps to 0; the same drag
                        // before page 0 jumps to 3.
                        if (mPagerAD.getCurrentItem() == mPagerAD.getAdapter().getCount() - 1
                                && !isScrolled) {
                            mPagerAD.setCurrentItem(0);
                        } else if (mPagerAD.getCurrentItem() == 0 && !isScrolled) {
                            mPagerAD.setCurrentItem(mPagerAD.getAdapter().getCount() - 1);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Moves the selected dot from the old position to the new one; repeated selections
                // of the same page change nothing.
                if (mADdatas != null && pos != curPageIndex) {
                    mPointBtns[curPageIndex].setSelected(false);
                    curPageIndex = pos;
                    mPointBtns[curPageIndex].setSelected(true);
                }
            }

        });
    }


    /**
     * 读取缓存数据
     */
    private void readCacheData(String cacheKey) {
        // Only the newest read may deliver its result.
        cancelReadCacheTask();
        mCacheTask = new CacheTask(getActivity()).execute(cacheKey);
    }

    private void cancelReadCacheTask() {
        if (mCacheTask != null) {
            mCacheTask.cancel(true);
            mCacheTask = null;
        }
    }

    private class CacheTask extends AsyncTask<String, Void, AdList> {
        /**
         * Weak, so a pending read does not keep the Activity alive.
         */
        private final WeakReference<Context> mContext;

        private CacheTask(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        protected AdList doInBackground(String... params) {
            // Null means nothing was saved under the key; otherwise the object is cast to AdList,
            // the type requestAds saves.
            Serializable seri = CacheManager.readObject(mContext.get(), params[0]);
            if (seri == null) {
                return null;
            } else {
                return (AdList) seri;
            }
        }

        @Override
        protected void onPostExecute(AdList list) {
            super.onPostExecute(list);
            // Runs on the main thread, so both branches can touch views and show toasts.
            if (list != null) {
                executeOnLoadDataSuccess(list);
            } else {
                executeOnLoadDataError(null);
            }
        }
    }

    private void executeOnLoadDataSuccess(AdList mDatas) {
        // Setting mADdatas lets the auto-scroll handler and onPageSelected act on the cached list.
        mADdatas = mDatas;
        initADs(mDatas);
    }

    private void executeOnLoadDataError(String msg) {
        // The msg argument is ignored; the toast text is fixed.
        AppContext.showToast("获取不到数据");
    }
}
