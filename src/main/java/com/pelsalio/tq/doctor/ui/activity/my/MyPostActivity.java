/*
 * Shows the user's posts in three swipeable tabs. Each tab is a MyPostListFrag given a status
 * value: 1 for "已通过", 0 for "审核中" and 2 for "未通过". initData adds the tabs through mTabsAdapter,
 * which initView creates, so initView must run first. Going back returns RESULT_OK with the
 * launching Intent.
 */
package com.pelsalio.tq.doctor.ui.activity.my;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.ViewPageUserFragmentAdapter;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.ui.activity.fragment.CommunityMainFrag;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.ui.widget.PagerSlidingTabStrip;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyPostActivity extends CWActivity {

    public static final String TAG = CommunityMainFrag.class.getSimpleName();

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.pager_tabstrip)
    private PagerSlidingTabStrip mTabStrip;
    @ViewInject(R.id.pager)
    private ViewPager mViewPager;

    private ViewPageUserFragmentAdapter mTabsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        actionbar.setTitle("我的帖子");

        mTabsAdapter = new ViewPageUserFragmentAdapter(getSupportFragmentManager(),
                mTabStrip, mViewPager);

        // One page on each side is kept alive, so with three tabs the middle one keeps both of its
        // neighbours loaded.
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void initData() {
        mTabsAdapter.addTab("已通过", TAG, MyPostListFrag.class,
                getBundle(1));
        mTabsAdapter.addTab("审核中", TAG, MyPostListFrag.class,
                getBundle(0));
        mTabsAdapter.addTab("未通过", TAG, MyPostListFrag.class,
                getBundle(2));
        /**
         * 未通过帖子显示红点
         * */
        mTabsAdapter.showMsg(UserLogic.getPostState().getCheckUnqualify());

    }

    private Bundle getBundle(int catalog) {
        Bundle bundle = new Bundle();
        // The tab's status number is stored under "BUNDLE_POST_TYPE".
        bundle.putInt("BUNDLE_POST_TYPE", catalog);
        return bundle;
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with non-null data, which is the pair the list fragments here check
        // before they refresh.
        setResult(RESULT_OK, getIntent());
        super.onBackPressed();
    }
}
