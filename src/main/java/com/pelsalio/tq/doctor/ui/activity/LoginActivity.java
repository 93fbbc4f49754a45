/*
 * The login screen. It prefills the phone number from stored user data, checks that phone and
 * password are non-empty and that the phone is a valid mobile number, and then hands both to
 * LoginHelper. It also links to password recovery and registration. A local broadcast receiver for
 * "action_login_finish" is registered when the screen is created and removed when it is destroyed;
 * when that broadcast arrives, the screen finishes itself.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.util.LoginHelper;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginActivity extends CWActivity {
    @ViewInject(R.id.et_phone) private EditText etPhone;
    @ViewInject(R.id.et_pwd) private EditText etPwd;
    private String phoneStr;
    private String pwdStr;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Kept in a field so that onDestroy unregisters the same instance it registered.
     */
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The receiver is registered before the superclass creation runs.
        initBroadcast();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate.
        unRegisterBoradcast();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // The stored phone number is filled in only when it is non-empty.
        if (!StringUtils.isEmpty(UserLogic.getPhoneNo()))
            etPhone.setText(UserLogic.getPhoneNo());
    }


    /**
     * The xUtils annotation binds all three views to this method, which branches on the view id.
     */
    @OnClick({R.id.btn_login, R.id.tv_forget_password, R.id.tv_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                phoneStr = etPhone.getText().toString();
                pwdStr = etPwd.getText().toString();
                // Emptiness is checked first, so the mobile-number format is only tested on
                // non-empty input.
                if (TextUtils.isEmpty(phoneStr) || TextUtils.isEmpty(pwdStr)) {
                    ToastUtil.showToast(this, "手机号或密码为空!");
                } else {
                    if (StringUtils.isMobileNO(phoneStr)) {
                        LoginHelper loginHelper = new LoginHelper(getActivity(), phoneStr, pwdStr);
                        // The screen does not finish on this path; it closes only when the finish
                        // broadcast is received.
                        loginHelper.login();
                    } else {
                        ToastUtil.showToast(this, "手机号不合法");
                    }
                }
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, SelectJobActivity.class));
                break;

        }
    }

    /**
     * 初始化广播
     */
    private void initBroadcast() {
        mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_login_finish");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Re-checks the action, although the filter admits only this one.
                if (intent.getAction().equals("action_login_finish"))
                    finish();
            }
        };
        mBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    private void unRegisterBoradcast() {
        mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

}
