/*
 * Searches posts and consultations in one screen. Two child list fragments sit in a
 * NoScrollViewPager: posts at page 0, consultations at page 1. A radio group switches between
 * them. The keyboard search action sends the trimmed keyword to each child that implements
 * OnSearchRequestListener. A local broadcast carrying result counts updates the two radio labels.
 * The receiver is registered in onCreate and removed in onDestroy.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.CWFragmentPagerAdapter;
import com.pelsalio.tq.doctor.base.CWFragment;
import com.pelsalio.tq.doctor.enu.SimpleBackPage;
import com.pelsalio.tq.doctor.ui.activity.SimpleAty;
import com.pelsalio.tq.doctor.ui.activity.fragment.interf.OnSearchRequestListener;
import com.pelsalio.tq.doctor.ui.widget.IconTextView;
import com.pelsalio.tq.doctor.ui.widget.NoScrollViewPager;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.EmojiFilter;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class CommitySearchFrag extends CWFragment implements TextView.OnEditorActionListener {
    /**
     * Extra key in the count broadcast: 1 updates the consultation label, 2 the post label, any
     * other value is ignored.
     */
    public static final String SERACH_TYPE = "SERACH_TYPE";
    /**
     * Argument key that tells a child list it runs in search mode.
     */
    public static final String BUNDLE_SEARCH = "BUNDLE_SEARCH";

    @ViewInject(R.id.btn_post_send)
    private IconTextView btnPostSend;
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    @ViewInject(R.id.mViewPager)
    private NoScrollViewPager mViewPager;

    private CWFragmentPagerAdapter mAdapter;
    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;

    @ViewInject(R.id.order_list_select)
    private RadioGroup mGroup;

    @ViewInject(R.id.rb_consultation)
    private RadioButton rbConsultation;
    @ViewInject(R.id.rb_post)
    private RadioButton rbPost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist, so counts can arrive as soon as the fragment is
        // created.
        initBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return View.inflate(getActivity(), R.layout.frag_community_search, null);
    }

    @Override
    protected void initWidget(View v) {
        btnPostSend.setOnClickListener(this);
        etSearch.setOnEditorActionListener(this);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_post maps to page 0 and any other button to page 1, matching the order of
                // fragments in initFragment.
                if (checkedId == R.id.rb_post) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(1);
                }
            }
        });
        initFragment();
    }

    @Override
    public void onClick(View v) {
        // Only btnPostSend is given this listener here, so every click opens the post-send page.
        SimpleAty.showDetail(getActivity(), SimpleBackPage.POST_SEND_TYPE);
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        ConsultationListFrag con = new ConsultationListFrag();
        // The same Bundle goes to both fragments, and both see BUNDLE_SEARCH set to true.
        Bundle data = new Bundle();
        PostListFrag post = new PostListFrag();
        data.putBoolean(BUNDLE_SEARCH, true);
        post.setArguments(data);
        fragments.add(post);
        data.putBoolean(BUNDLE_SEARCH, true);
        con.setArguments(data);
        fragments.add(con);
        mAdapter = new CWFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
    }

    private void initBroadcast() {
        mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SEARCH_RESULT_NUM");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("ACTION_SEARCH_RESULT_NUM")) {
                    int searchType = intent.getIntExtra(CommitySearchFrag.SERACH_TYPE, 0);
                    switch (searchType) {
                        case 1:
                            rbConsultation.setText(getString(R.string.questions,
                                    intent.getIntExtra("CONSULTATION_SEARCH_NUM", 0)));
                            break;

                        case 2:
                            rbPost.setText(getString(R.string.knowledges,
                                    intent.getIntExtra("POST_SEARCH_NUM", 0)));
                            break;
                    }
                }
            }
        };
        mBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                String key = etSearch.getText().toString().trim();
                // An empty or blank key shows the no_search toast and sends nothing.
                if (!StringUtils.isEmpty(key)) {
                    if (EmojiFilter.containsEmoji(key)) {
                        AppContext.showToast("搜索不能包含表情");
                        break;
                    }
                    try {
                        // Pairs each adapter position with the child fragment at the same index in
                        // the child manager's list; a NullPointerException while walking them ends
                        // the loop with no message.
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            Fragment currentFragment = getChildFragmentManager().getFragments().get(i);
                            if (currentFragment != null && currentFragment instanceof OnSearchRequestListener) {
                                OnSearchRequestListener listener = (OnSearchRequestListener) currentFragment;
                                listener.onSearch(key);
                            }
                        }
                    } catch (NullPointerException e) {
                    }
                } else {
                    AppContext.showToast(R.string.no_search);
                }
                break;

            default:
                break;
        }
        // Returns true for every action, so the editor treats the key as handled.
        return true;
    }
}
