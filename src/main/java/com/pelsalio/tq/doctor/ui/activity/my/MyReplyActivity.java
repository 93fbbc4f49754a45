/*
 * Hosts one reply list under a two-button radio group. The knowledge button sets type 1 and the
 * question button sets type 2, through setType, which reloads the fragment in place. The fragment
 * is committed synchronously before the listener is set. Going back returns RESULT_OK with the
 * launching Intent.
 */
package com.pelsalio.tq.doctor.ui.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyReplyActivity extends CWActivity {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.rg_select)
    private RadioGroup rgReply;
    @ViewInject(R.id.rb_knowledge)
    private RadioButton rbKnowledge;
    @ViewInject(R.id.rb_question)
    private RadioButton rgQuestion;

    /**
     * One instance serves both kinds, and each initView replaces it with a new one.
     */
    private ListMyReplyFrag listFrag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_reply;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        initView();
        setListener();
    }

    private void initView() {
        actionbar.setTitle("我的回复");

        listFrag = new ListMyReplyFrag();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A list restored with the activity is replaced at once (commitNow) by the new one, which
        // the radio buttons drive.
        if (!listFrag.isAdded()) {
            transaction.replace(R.id.fragment_container, listFrag,
                    "__Tag_ReplyList__");
        }
        transaction.show(listFrag);
        // commitNow finishes the replace before setListener runs, so setType always reaches an
        // attached fragment.
        transaction.commitNow();

    }

    private void setListener() {
        rgReply.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first load uses the fragment's default type 1. Only a change of checked
                // button calls setType, and unknown ids are ignored.
                switch (checkedId){
                    case R.id.rb_knowledge:
                        if (listFrag != null) {
                            listFrag.setType(1);
                        }
                        break;
                    case R.id.rb_question:
                        if (listFrag != null) {
                            listFrag.setType(2);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Gives the caller RESULT_OK with non-null data on back, the same condition the list
        // fragments test before refreshing.
        setResult(RESULT_OK, getIntent());
        super.onBackPressed();
    }
}
