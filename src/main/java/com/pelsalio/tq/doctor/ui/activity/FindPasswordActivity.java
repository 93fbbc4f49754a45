/*
 * Resets an account password by phone: the user requests a verification code, then submits phone,
 * code and a new password. Each edit in the four fields runs EditChangedCallback. It enables the
 * send-code button only for a valid 11-digit mobile number and the finish button only when all
 * fields pass showFinishBtn. Sending a code starts a 60-second countdown driven by self-posting
 * handler messages, which locks the phone field and the button. A failed or offline code request
 * ends the countdown early through stopSendCode, and onDestroy drops any pending countdown
 * message.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.SecUtil;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Description : 忘记密码
 */
public class FindPasswordActivity extends CWActivity{

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.btn_finish)
    private Button btnFinish;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.btn_send_code)
    private Button btnSendCode;
    @ViewInject(R.id.et_code)
    private EditText etCode;
    @ViewInject(R.id.et_pwd)
    private EditText etPwd;
    @ViewInject(R.id.et_pwd_again)
    private EditText etPwdAgain;
    /**
     * Set when a code is requested and again on submit; findPwd sends this value.
     */
    private String mPhone;
    /**
     * Plain password taken on submit; findPwd sends only its MD5 hash.
     */
    private String mPwd;
    /**
     * Message code for the countdown; arg1 carries the seconds left.
     */
    private static final int what_check_code = 1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //验证码倒计时
                case what_check_code:
                    int second = msg.arg1;
                    // Each message with seconds left shows the count and posts the next one, one
                    // lower, a second later; starting at 60 the label runs 60, 59 down to 1, and
                    // the message with 0 arrives about 60 seconds after the first.
                    if (second > 0) {
                        btnSendCode.setText(second + "秒");
                        Message message = handler.obtainMessage();
                        message.what = what_check_code;
                        message.arg1 = --second;
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        // At zero, the button and phone field unlock only if the field still holds
                        // a valid 11-digit number; the label changes to the retry text either way.
                        if (!TextUtils.isEmpty(etPhone.getText()) && etPhone.getText().length() == 11 && StringUtils.isMobileNO(etPhone.getText().toString())) {
                            btnSendCode.setEnabled(true);
                            etPhone.setEnabled(true);
                        }
                        btnSendCode.setText("重新获取");
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        actionbar.setTitle(R.string.forget_password);

        // Both buttons start disabled; the text watchers enable them once input is valid.
        btnSendCode.setEnabled(false);
        btnFinish.setEnabled(false);

        etPhone.addTextChangedListener(new EditChangedCallback(R.id.et_phone));
        etCode.addTextChangedListener(new EditChangedCallback(R.id.et_code));
        etPwd.addTextChangedListener(new EditChangedCallback(R.id.et_pwd));
        etPwdAgain.addTextChangedListener(new EditChangedCallback(R.id.et_pwd_again));
    }

    @OnClick({R.id.btn_send_code, R.id.btn_finish})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_code:
                if (StringUtils.isMobileNO(etPhone.getText().toString())) {
                    mPhone = etPhone.getText().toString();
                    getVCode(mPhone);
                    // The countdown starts at once, without waiting for the request; the error and
                    // no-network callbacks in getVCode stop it.
                    onSendCheckCodeSuccess();
                } else {
                    ToastUtil.showToast(this, "手机号不合法");
                }
                break;
            case R.id.btn_finish:
                // Passwords are compared untrimmed, the same way showFinishBtn compares them.
                if (!etPwd.getText().toString().equals(etPwdAgain.getText().toString())) {
                    ToastUtil.showToast(this, "2次密码输入不一致");
                } else {
                    mPhone = etPhone.getText().toString();
                    mPwd = etPwd.getText().toString();
                    findPwd();
                }
        }
    }


    /**
     * 找回密码
     */
    private void findPwd(){
        showLoadDialog("正在提交...");
        RequestParams params = new RequestParams();
        params.add("phone", mPhone);
        // The password is hashed with SecUtil.md5 before sending; the code goes as typed.
        params.add("password", SecUtil.md5(mPwd));
        params.add("vcode", etCode.getText().toString());
        NetworkApi.newInstance().findPassword(params, new CallBack() {
                    @Override
                    protected void onSuccess(String result) {
                        // Every callback hides the loading dialog shown above; only success closes
                        // the screen.
                        hideLoadDialog();
                        ToastUtil.showToast(getActivity(), "修改成功!");
                        finish();
                    }

                    @Override
                    protected void onError(VolleyError error) {
                        hideLoadDialog();
                        ToastUtil.showToast(getActivity(), "修改失败"+error.getMessage());
                    }

                    @Override
                    protected void noNet() {
                        hideLoadDialog();
                        ToastUtil.showToast(getActivity(), R.string.no_net);
                    }
                }, this
        );
    }


    /**
     * 验证码60秒倒计时
     */
    private void onSendCheckCodeSuccess() {
        etPhone.setEnabled(false);
        btnSendCode.setEnabled(false);
        //60秒后重新获取
        Message message = handler.obtainMessage();
        message.arg1 = 60;
        message.what = what_check_code;
        handler.sendMessage(message);
    }

    /**
     * 打开完成按钮
     */
    private void showFinishBtn(){
        boolean hasInvaliedItem = false;
        // Finish stays disabled unless the phone is a valid mobile number, the code and both
        // passwords are non-blank, the passwords match exactly, and the trimmed password is 6 to
        // 14 characters; for example "abc12" (5) keeps it off and "abc123" (6) passes.
        if(!StringUtils.isMobileNO(etPhone.getText().toString())
                || TextUtils.isEmpty(etCode.getText().toString().trim())
                || TextUtils.isEmpty(etPwd.getText().toString().trim())
                || TextUtils.isEmpty(etPwdAgain.getText().toString().trim())
                || !etPwd.getText().toString().equals(etPwdAgain.getText().toString())
                || etPwd.getText().toString().trim().length()<6
                || etPwd.getText().toString().trim().length()>14){
            hasInvaliedItem = true;
        }
        btnFinish.setEnabled(!hasInvaliedItem);
    }

    protected void getVCode(String phone) {
        RequestParams params = new RequestParams();
        params.add("phone", etPhone.getText().toString());
        params.add("type", 3);
        NetworkApi.newInstance().getVCode(params, new CallBack() {
                    @Override
                    protected void onSuccess(String result) {
                        // Success only logs the response; the countdown already running carries
                        // on.
                        System.out.println("getVCode result = " + result);
                    }

                    @Override
                    protected void onError(VolleyError error) {
                        ToastUtil.showToast(getActivity(), "获取验证码失败," + error.getMessage());
                        stopSendCode();
                    }

                    @Override
                    protected void noNet() {
                        ToastUtil.showToast(getActivity(), R.string.no_net);
                        stopSendCode();
                    }
                }, this
        );
    }

    /**
     * Queued countdown messages are removed first, so the single message posted with 0 after 100
     * ms ends the countdown rather than racing a pending tick; the button then shows the retry
     * text and re-enables for a valid number.
     */
    private void stopSendCode() {
        handler.removeMessages(what_check_code);
        Message message = handler.obtainMessage();
        message.arg1 = 0;
        message.what = what_check_code;
        handler.sendMessageDelayed(message, 100);
    }

    /**
     * One watcher per field; viewId records which field it watches.
     */
    public class EditChangedCallback implements TextWatcher {

        private int viewId;

        public EditChangedCallback(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (viewId) {
                case R.id.et_phone:
                    // Only phone edits change the send-code button, enabling it just for a
                    // non-empty 11-character string that StringUtils.isMobileNO accepts.
                    if (!TextUtils.isEmpty(s) && s.length() == 11 && StringUtils.isMobileNO(s.toString())) {
                        btnSendCode.setEnabled(true);
                    } else {
                        btnSendCode.setEnabled(false);
                    }
                    break;
                default:
                    break;
            }
            // Every field's edit re-runs the whole finish-button check, since a change to any one
            // field can make the form valid or invalid.
            showFinishBtn();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    protected void onDestroy() {
        // The code countdown stops with the screen.
        handler.removeMessages(what_check_code);
        super.onDestroy();
    }

}
