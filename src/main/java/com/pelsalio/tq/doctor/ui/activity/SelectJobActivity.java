/*
 * Lets the user pick one of four roles; each choice opens PerfectInfoActivity with the matching
 * type in "__jobType__". The screen stays on the back stack while later steps run. It closes
 * itself when RegisterActivity broadcasts "action_register_finish" after a successful
 * registration.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.model.JobTitle;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 选择工作类型
 */
public class SelectJobActivity extends CWActivity{

    @ViewInject(R.id.actionbar)
    private CWActionBar actionbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_job;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        actionbar.setTitle(R.string.title_register_new_account);
    }

    @OnClick({R.id.iv_doctor, R.id.iv_nurse, R.id.iv_hospital, R.id.iv_company})
    public void onClick(View view) {
        Intent intent = new Intent(this, PerfectInfoActivity.class);
        // An id not listed here would start PerfectInfoActivity without a "__jobType__" extra, but
        // the @OnClick binding only covers the four ids handled.
        switch (view.getId()) {
            case R.id.iv_doctor:
                intent.putExtra("__jobType__", JobTitle.JobTitleType.DOCTOR.type);
                break;
            case R.id.iv_nurse:
                intent.putExtra("__jobType__", JobTitle.JobTitleType.NURSE.type);
                break;
            case R.id.iv_hospital:
                intent.putExtra("__jobType__", JobTitle.JobTitleType.HOSPITAL.type);
                break;
            case R.id.iv_company:
                intent.putExtra("__jobType__", JobTitle.JobTitleType.COMPANY.type);
                break;
        }
        startActivity(intent);
    }

    @Override
    protected void onReceiveBroad(Context context, Intent intent) {
        super.onReceiveBroad(context, intent);
        // This action is the only one listed in getBroadActions, and only it closes the screen.
        if(intent.getAction().equals("action_register_finish")){
            finish();
        }
    }

    @Override
    protected List<String> getBroadActions() {
        List<String> actions = new ArrayList<>();
        actions.add("action_register_finish");
        return actions;
    }
}
