/*
 * Runs the registration form: phone number, verification code, password typed twice and agreement
 * to the terms. Text watchers and the checkbox listener re-check the fields on every change and
 * turn the send-code and finish buttons on or off. Send-code starts a phone check request that
 * chains into a code request, while a Handler counts down on the button; a failure in either
 * request forces the countdown to zero. Finish posts the registration with role-specific fields
 * taken from the DoctorInfo in the launching intent. On success it fills in the returned ids,
 * opens CertificationActivity, broadcasts "action_register_finish" and closes.
 */
package com.pelsalio.tq.doctor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.model.DoctorInfo;
import com.pelsalio.tq.doctor.model.JobTitle;
import com.pelsalio.tq.doctor.model.result.RegisterResult;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.ConvertUtil;
import com.pelsalio.tq.doctor.util.SecUtil;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @description 注册
 */
public class RegisterActivity extends CWActivity {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.et_code)
    private EditText etCode;
    @ViewInject(R.id.et_pwd)
    private EditText etPwd;
    @ViewInject(R.id.et_pwd_again)
    private EditText etPwdAgain;
    @ViewInject(R.id.btn_send_code)
    private Button btnSendCode;
    @ViewInject(R.id.btn_finish)
    private Button btnFinish;
    @ViewInject(R.id.checkbox_register_item)
    private CheckBox checkbox;
    @ViewInject(R.id.tv_register_item)
    private TextView tvRegisterItem;

    /**
     * The only message type the handler acts on, used by both the countdown and stopSendCode.
     */
    private static final int what_check_code = 1;
    /**
     * Defaults to the doctor role until the intent extra overrides it, and decides which branch of
     * registerUser fills the request.
     */
    private int userType = JobTitle.JobTitleType.DOCTOR.type;
    /**
     * Supplied by the previous screen; registerUser reads the profile fields from it, and after
     * success it is updated and passed on to CertificationActivity.
     */
    private DoctorInfo mDoctor;

    /**
     * Captured when the buttons are clicked; the register success callback copies them into
     * mDoctor, and the phone-check callback reads mPhone.
     */
    private String mPhone, mPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {

        actionbar.setTitle(R.string.title_register);
        // The same two extra keys are written again onto the CertificationActivity intent after
        // registration succeeds.
        userType = getIntent().getIntExtra("__jobType__", JobTitle.JobTitleType.DOCTOR.type);
        mDoctor = (DoctorInfo) getIntent().getSerializableExtra("__doctor__");

        // Both buttons start disabled; only the watchers, the checkbox listener and the
        // countdown's end turn them on.
        btnSendCode.setEnabled(false);
        btnFinish.setEnabled(false);

        // Every field triggers showFinishBtn, but only the phone watcher also controls the
        // send-code button.
        etPhone.addTextChangedListener(new EditChangedCallback(R.id.et_phone));
        etCode.addTextChangedListener(new EditChangedCallback(R.id.et_code));
        etPwd.addTextChangedListener(new EditChangedCallback(R.id.et_pwd));
        etPwdAgain.addTextChangedListener(new EditChangedCallback(R.id.et_pwd_again));

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showFinishBtn();
            }
        });

        tvRegisterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, RegisterItemActivity.class);
                // Request code 200 is matched in onActivityResult, where a RESULT_OK return from
                // the terms screen ticks the checkbox.
                startActivityForResult(intent, 200);
            }
        });
    }

    @OnClick({R.id.btn_send_code, R.id.btn_finish})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_code:
                // The number is checked again at click time, so an invalid number shows a toast
                // and sends nothing.
                if (!StringUtils.isMobileNO(etPhone.getText().toString())) {
                    ToastUtil.showToast(this, "手机号不合法");
                    break;
                }

                mPhone = etPhone.getText().toString();
                // The countdown starts right after the phone check is sent, without waiting for
                // its reply; if either request fails, stopSendCode cuts the countdown short.
                isPhoneValid(mPhone);
                onSendCheckCodeSuccess();

                break;
            case R.id.btn_finish:
                // The button is only enabled when the passwords match, but they are compared again
                // here before anything is sent.
                if (!etPwd.getText().toString().equals(etPwdAgain.getText().toString())) {
                    ToastUtil.showToast(this, "2次密码输入不一致");
                    break;
                }

                mPhone = etPhone.getText().toString();
                mPwd = etPwd.getText().toString();
                registerUser();
                break;
        }
    }


    /**
     * Locks the phone field so the number can't change while a code is pending, then posts the
     * first tick with 60 seconds left.
     */
    private void onSendCheckCodeSuccess() {
        etPhone.setEnabled(false);
        btnSendCode.setEnabled(false);
        Message message = handler.obtainMessage();
        message.arg1 = 60;
        message.what = what_check_code;
        handler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case what_check_code:
                    // Each tick with time above zero shows the seconds left and reposts itself
                    // with time - 1 after 1000 ms. For example, 60 shows "60秒", then 59 and so on,
                    // reaching 0 after about a minute.
                    int time = msg.arg1;
                    if (time > 0) {
                        btnSendCode.setText(time + "秒");
                        Message message = handler.obtainMessage();
                        message.what = what_check_code;
                        message.arg1 = time - 1;
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        // The button and phone field are re-enabled only if the current text is
                        // still an 11-digit valid mobile number; otherwise they stay disabled.
                        if (!TextUtils.isEmpty(etPhone.getText()) && etPhone.getText().length() == 11
                                && StringUtils.isMobileNO(etPhone.getText().toString())) {
                            btnSendCode.setEnabled(true);
                            etPhone.setEnabled(true);
                        }
                        // The retry label is set whether or not the button was re-enabled.
                        btnSendCode.setText("重新获取");
                    }
                    break;
            }
        }
    };

    /**
     * One TextWatcher class is shared by all four fields and tagged with the field's view id, so
     * onTextChanged knows which field changed.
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
                    // The send-code button is on only for non-empty text of exactly 11 characters
                    // that also passes isMobileNO.
                    if (TextUtils.isEmpty(s) || s.length() != 11 || !StringUtils.isMobileNO(s.toString())) {
                        btnSendCode.setEnabled(false);
                    } else {
                        btnSendCode.setEnabled(true);
                    }
                    break;
            }
            showFinishBtn();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    // 有任何不满足的项目就设置为不可点击
    private void showFinishBtn() {
        // All checks run and any single failure keeps the button disabled. For example, the
        // trimmed password "abc12" has length 5, which is below the 6 to 14 range, so the button
        // stays off even if everything else is valid.
        boolean hasInvaliedItem = false;

        // 手机号不合法
        if (!StringUtils.isMobileNO(etPhone.getText().toString())) {
            hasInvaliedItem = true;
        }

        // 验证码不合法
        if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
            hasInvaliedItem = true;
        }

        // 密码为空
        if (TextUtils.isEmpty(etPwd.getText().toString().trim())) {
            hasInvaliedItem = true;
        }

        //确认密码为空
        if (TextUtils.isEmpty(etPwdAgain.getText().toString().trim())) {
            hasInvaliedItem = true;
        }

        //2次密码不一致
        if (!etPwd.getText().toString().equals(etPwdAgain.getText().toString())) {
            hasInvaliedItem = true;
        }

        //密码长度不符
        if ((etPwd.getText().toString().trim().length() < 6 || etPwd.getText().toString().trim().length() > 14)) {
            hasInvaliedItem = true;
        }

        if (!checkbox.isChecked()) {
            hasInvaliedItem = true;
        }

        btnFinish.setEnabled(!hasInvaliedItem);
    }

    /**
     * 注册
     */
    private void registerUser() {
        // The password is sent as an MD5 hash, while mPwd keeps the plain text and is stored on
        // mDoctor after success.
        showLoadDialog("正在提交...");
        RequestParams params = new RequestParams();
        params.add("phone", etPhone.getText().toString());
        params.add("password", SecUtil.md5(etPwd.getText().toString()));
        params.add("vcode", etCode.getText().toString());
        params.add("type_id", userType);
        // Every key is always sent. Doctors and nurses fill in name, hospital, department and
        // title and send company and ceo empty; other roles do the reverse. Both branches read
        // mDoctor, so this path expects the "__doctor__" extra.
        if (JobTitle.JobTitleType.DOCTOR.type == userType || JobTitle.JobTitleType.NURSE.type == userType) {
            params.add("name", mDoctor.getDoctorName());
            params.add("hospital_id", mDoctor.getHospitalId());
            params.add("hospital_room_id", mDoctor.getDepartmentId());
            params.add("title_id", mDoctor.getTitleId());
            params.add("company", "");
            params.add("ceo", "");
        } else {
            params.add("name", "");
            params.add("hospital_id", "");
            params.add("hospital_room_id", "");
            params.add("title_id", "");
            params.add("company", mDoctor.getCompany());
            params.add("ceo", mDoctor.getCeoName());
        }
        NetworkApi.newInstance().userRegister(params, new CallBack() {
            @Override
            protected void onSuccess(String result) {
                hideLoadDialog();
                System.out.println("result = " + result);
                Intent intent = new Intent(RegisterActivity.this, CertificationActivity.class);
                mDoctor.setPhone(mPhone);
                mDoctor.setPassword(mPwd);

                // The reply is parsed into RegisterResult, and its mark number and user id are
                // stored on mDoctor before it is sent to the next screen.
                RegisterResult registerRes = ConvertUtil.strToBean(result, RegisterResult.class);
                mDoctor.setMarkNum(registerRes.getMarkNum());
                mDoctor.setUserId(registerRes.getUserId());

                intent.putExtra("__jobType__", userType);
                intent.putExtra("__doctor__", mDoctor);
                startActivity(intent);
                // The broadcast lets listening screens, such as SelectJobActivity, close
                // themselves once registration is done.
                sendBroadcast(new Intent("action_register_finish"));
                finish();
            }

            @Override
            protected void onError(VolleyError error) {
                // Every outcome hides the loading dialog shown at the start of registerUser.
                hideLoadDialog();
                ToastUtil.showToast(getActivity(), "注册失败," + error.getMessage());
            }

            @Override
            protected void noNet() {
                hideLoadDialog();
                ToastUtil.showToast(getActivity(), R.string.no_net);
            }
        }, this);
    }


    /**
     * 获取验证码失败后,用户重新获取
     */
    private void stopSendCode() {
        // Pending ticks are removed first so no earlier tick keeps counting. A single tick with
        // zero seconds is then posted after 100 ms, which runs the handler's end branch: re-enable
        // and relabel.
        handler.removeMessages(what_check_code);
        Message message = handler.obtainMessage();
        message.arg1 = 0;
        message.what = what_check_code;
        handler.sendMessageDelayed(message, 100);
    }

    // 手机号是否合法
    private void isPhoneValid(String phone) {
        // Sends the text currently in the phone field. On success it requests the code for mPhone;
        // the reply itself is only logged.
        RequestParams params = new RequestParams();
        params.add("phone", etPhone.getText().toString());
        NetworkApi.newInstance().isPhoneValid(params, new CallBack() {
            @Override
            protected void onSuccess(String result) {
                System.out.println("isPhoneValid result = " + result);
                getVCode(mPhone);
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
        }, this);
    }

    // 获取验证码
    protected void getVCode(String phone) {
        RequestParams params = new RequestParams();
        params.add("phone", etPhone.getText().toString());
        // Code type 1 is sent with the phone number. On success nothing happens apart from
        // logging, because the countdown is already running.
        params.add("type", 1);
        NetworkApi.newInstance().getVCode(params, new CallBack() {
            @Override
            protected void onSuccess(String result) {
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
        }, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data must be non-null; RegisterItemActivity returns its own intent, which meets that
        // condition.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            checkbox.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The code countdown stops with the screen.
        handler.removeMessages(what_check_code);
        super.onDestroy();
    }
}
