/*
 * Shows a static introduction page. getLayoutId names the layout that holds all of its content,
 * and onCreateNew only sets the action bar title, with no listeners or data loading.
 */
package com.pelsalio.tq.doctor.ui.activity.my;

import android.os.Bundle;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 用户平台介绍
 */
public class TQDoctorIntroActivity extends CWActivity {

    @ViewInject(R.id.action_bar) private CWActionBar actionbar;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_tqdoctor_intro;
    }

    @Override
    protected void onCreateNew(Bundle bundle) {
        initView();
    }

    private void initView() {
        actionbar.setTitle("云樱医生简介");
    }
}
