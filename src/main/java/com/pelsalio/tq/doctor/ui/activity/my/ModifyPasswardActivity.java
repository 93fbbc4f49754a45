/*
 * Lets the user change their password. The "完成" action is enabled only when all three fields are
 * filled and the new entry matches the confirmation. Submitting sends the phone number with MD5
 * hashes of the trimmed old and new passwords. On success, the chat SDK is logged out, the local
 * login is cleared, the main and settings screens are closed, and the user is sent to log in
 * again. On failure or with no network, the dialog is hidden and a toast is shown.
 */
package com.pelsalio.tq.doctor.ui.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.AppManager;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.activity.MainActivity;
import com.pelsalio.tq.doctor.ui.widget.CWActionBar;
import com.pelsalio.tq.doctor.util.SecUtil;
import com.pelsalio.tq.doctor.util.ToastUtil;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ModifyPasswardActivity extends CWActivity implements TextWatcher {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.et_old_pwd)
    private EditText oldPwd;
    @ViewInject(R.id.et_new_pwd)
    private EditText newPwd;
    @ViewInject(R.id.et_confirm_pwd)
    private EditText confirmPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        actionbar.setTitle("修改密码");
        actionbar.setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyPassword();
            }
        });
        // checkBtnFinish runs before the listeners are added, so the action starts disabled while
        // the fields are empty.
        checkBtnFinish();

        // All three fields share this activity as their watcher, so any edit in any field
        // re-checks the action.
        oldPwd.addTextChangedListener(this);
        newPwd.addTextChangedListener(this);
        confirmPwd.addTextChangedListener(this);
    }

    /**
     * This method does not compare the new password with the confirmation. It relies on
     * checkBtnFinish having kept the action disabled until they match. The text is trimmed, so
     * surrounding spaces are never part of the password.
     */
    protected void ModifyPassword() {
        showLoadDialog(R.string.submit);
        String mOldPwd = oldPwd.getText().toString().trim();
        String mNewPwd = newPwd.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.add("phone",UserLogic.getPhoneNo());
        // Both passwords are sent only as SecUtil.md5 hashes, and the phone number comes from the
        // stored login.
        params.add("oldpassword", SecUtil.md5(mOldPwd));
        params.add("password", SecUtil.md5(mNewPwd));
        NetworkApi.newInstance().ModifyPassword(params, new CallBack() {
            @Override
            protected void onSuccess(String result) {
                System.out.println("result = " + result);
                // The dialog is hidden before the chat logout starts, because that callback may
                // finish later.
                hideLoadDialog();
                HXSDKHelper.getInstance().logout(new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {
                        // Order matters here: the local login is cleared first, then the main and
                        // settings screens are closed, and the logout screen is opened last from
                        // this activity.
                        UserLogic.logout();
                        AppManager.getAppManager().finishActivity(MainActivity.class);
                        AppManager.getAppManager().finishActivity(SettingActivity.class);
                        UIHelper.Logout(getActivity());
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        // 聊天服务退出失败时也退出本地登录, 新密码要重新登录
                        onSuccess();
                    }
                });
                // The toast appears as soon as the chat logout has been started, without waiting
                // for its callback.
                ToastUtil.showToast(ModifyPasswardActivity.this, "修改成功,请重新登录");
            }

            @Override
            protected void onError(VolleyError error) {
                hideLoadDialog();
                // Volley's error message is added to the toast text.
                AppContext.showToast("修改失败," + error.getMessage());
            }

            @Override
            protected void noNet() {
                hideLoadDialog();
                AppContext.showToast(R.string.no_net);
            }
        }, this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkBtnFinish();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Compares the trimmed values. For example, new "abc" with confirm "abc " enables the action,
     * confirm "abd" disables it, and any empty field disables it.
     */
    private void checkBtnFinish() {
        boolean hasNullItem = false;

        String oldPwdStr = oldPwd.getText().toString().trim();
        String newPwdStr = newPwd.getText().toString().trim();
        String confirmPwdStr = confirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwdStr)
                || TextUtils.isEmpty(newPwdStr)
                || TextUtils.isEmpty(confirmPwdStr) || !newPwdStr.equals(confirmPwdStr)) {
            hasNullItem = true;
        }

        actionbar.setRightTextEnabled(!hasNullItem);
    }
}
