/*
 * Shows the case-folder screen: an action bar with a create button, a search box, and a
 * PatientListFrag child that lists patients. Each keystroke sends SPLICE_SEARCH_STR to
 * mSearchHandler, which drops any waiting DO_SEARCH and schedules a new one 500 ms later.
 * DO_SEARCH then stores the text, sets search mode on the list and refreshes it. Local broadcasts
 * either refresh the list or update one patient in it. onLoadFinish is the list's callback and
 * hides the search box and create button while the list is empty. listFrag must exist, from
 * initWidget, before initData adds it, and mSearchHandler, from initData, must exist before the
 * text watcher fires.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWFragment;
import com.pelsalio.tq.doctor.model.PatientInfo;
import com.pelsalio.tq.doctor.ui.activity.MainActivity;
import com.pelsalio.tq.doctor.ui.activity.casefolder.PatientInfoActivity;
import com.pelsalio.tq.doctor.ui.activity.casefolder.PatientListFrag;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.LogUtil;
import com.pelsalio.tq.doctor.util.EmojiFilter;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CaseFolderFrag extends CWFragment implements PatientListFrag.OnFragHandleListener {
    /**
     * DO_SEARCH runs the search; SPLICE_SEARCH_STR only restarts the 500 ms wait.
     */
    private final static int DO_SEARCH = 1;
    private final static int SPLICE_SEARCH_STR = 2;

    @ViewInject(R.id.action_bar)
    public CWActionBar actionbar;

    @ViewInject(R.id.et_search)
    private EditText etSearch;

    @ViewInject(R.id.layout_search)
    private View searchView;

    /**
     * Empty until the first DO_SEARCH; passed to the PatientListFrag constructor.
     */
    private String searchStr = "";
    private Handler mSearchHandler;
    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;
    private PatientListFrag listFrag;

    /**
     * Opens PatientInfoActivity with page state 0; the same listener serves the action bar button
     * and the list's empty view.
     */
    private View.OnClickListener addCaseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), PatientInfoActivity.class);
            intent.putExtra("__page_state__", 0);
            startActivity(intent);
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return View.inflate(getActivity(), R.layout.frag_case_folder, null);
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
        // Casts the host to MainActivity, so this fragment must live in that activity; a conflict
        // is recorded in place of an account removal when both hold.
        if (((MainActivity) getActivity()).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered by initBroadcast in initWidget.
        unRegisterBoradcast();
        // A search still waiting for its 500 ms is dropped with the screen.
        if (mSearchHandler != null)
            mSearchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initWidget(View parentView) {
        initBroadcast();
        // Created here, before initData adds it to the container.
        listFrag = new PatientListFrag(searchStr);
        listFrag.setOnFragHandleListener(this);
        listFrag.setOnEmptyAddListener(addCaseListener);
    }

    @Override
    protected void initData() {
        actionbar.setLeftViewGone();
        actionbar.setTitle(R.string.dossier);
        actionbar.setRightText(R.string.create, addCaseListener);
        // 添加显示第一个fragment
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Skips the add when listFrag is already attached, so a second initData does not add it
        // twice.
        if (!listFrag.isAdded()) {
            transaction.add(R.id.frag_container, listFrag, "__Tag_PatientList__");
        }
        transaction.show(listFrag);
        transaction.commit();
        // Applies the current empty state at once, before any load reports back.
        onLoadFinish(listFrag.isEmptyVisible());
        mSearchHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DO_SEARCH:
                        // An empty string turns search mode off, so the refreshed list shows every
                        // patient.
                        searchStr = msg.obj.toString();
                        listFrag.setSearchStr(searchStr);
                        if (TextUtils.isEmpty(searchStr)) {
                            listFrag.setSearchMode(false);
                        } else {
                            listFrag.setSearchMode(true);
                        }
                        listFrag.refresh();
                        break;
                    case SPLICE_SEARCH_STR:
                        // 延迟搜索，输入期间只执行最后一次
                        removeMessages(DO_SEARCH);
                        Message msg2 = Message.obtain();
                        msg2.obj = msg.obj;
                        msg2.what = DO_SEARCH;
                        // Example: typing "a", "ab" and "abc" within 500 ms cancels the first two,
                        // so only "abc" is searched.
                        sendMessageDelayed(msg2, 500L);
                        break;
                }
            }
        };
    }

    /**
     * Set on the first resume, so later resumes do not add a second watcher.
     */
    private boolean searchWatched;

    @Override
    public void onResume() {
        super.onResume();
        // The search box gets its watcher on the first resume only.
        if (searchWatched)
            return;
        searchWatched = true;
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text containing emoji shows a toast and schedules no search, so the last query
                // stays in effect.
                if (EmojiFilter.containsEmoji(s.toString())) {
                    AppContext.showToast("搜索内容不能包含表情");
                } else {
                    LogUtil.i("SearchTag", "---------->onTextChanged:" + System.currentTimeMillis());
                    // Search mode turns on at every keystroke, before the delayed search;
                    // DO_SEARCH turns it off again if the text is empty.
                    listFrag.setSearchMode(true);
                    Message msg = Message.obtain();
                    msg.obj = s.toString();
                    msg.what = SPLICE_SEARCH_STR;
                    mSearchHandler.sendMessage(msg);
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

    private void initBroadcast() {
        mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_patient");
        intentFilter.addAction("action_update_case_folder");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Page state 0 refreshes the whole list; any other value replaces or removes the
                // one patient carried in "__patient__", depending on "__isPatientDelete__".
                if (intent.getAction().equals("action_update_patient")) {
                    int pageState = intent.getIntExtra("__page_state__", 0);
                    if (pageState == 0) {
                        if (listFrag != null) {
                            listFrag.refresh();
                        }
                    } else {
                        if (listFrag != null) {
                            listFrag.modifyItem((PatientInfo) intent.getSerializableExtra("__patient__"),
                                    intent.getBooleanExtra("__isPatientDelete__", false));
                        }
                    }
                } else if (intent.getAction().equals("action_update_case_folder")) {
                    if (listFrag != null) {
                        listFrag.refresh();
                    }
                }
            }
        };
        mBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unRegisterBoradcast() {
        mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onLoadFinish(boolean isEmptyVisible) {
        // An empty list hides both the search box and the create button in the action bar.
        searchView.setVisibility(isEmptyVisible ? View.GONE : View.VISIBLE);
        actionbar.setRightTextVisiable(!isEmptyVisible);
    }


}
