/*
 * Signs a doctor in as a chain of asynchronous steps: the app login request, then the chat-service
 * login with the id and password that request returns, then a background load of local groups and
 * conversations, then a fetch of the doctor's profile, and finally a switch to MainActivity. Each
 * step starts only from the success callback of the step before it. The loading dialog shown at
 * the start stays up until the chain ends. Failures after the chat login go through
 * showLoginFaile, which logs the app out again.
 */
package com.pelsalio.tq.doctor.util;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.DoctorInfo;
import com.pelsalio.tq.doctor.model.LoginResult;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.activity.LoginActivity;
import com.pelsalio.tq.doctor.ui.activity.MainActivity;
import com.pelsalio.tq.doctor.umeng.UPushMgr;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

/**
 * 登录的帮助类
 */
public class LoginHelper {

    private String phoneStr, pwdStr;
    /**
     * Owns the loading dialog and supplies the context for the requests. It is finished once
     * MainActivity has been started.
     */
    private CWActivity fromAct;

    public LoginHelper(CWActivity fromAct, String phoneStr, String pwdStr) {
        this.fromAct = fromAct;
        this.phoneStr = phoneStr;
        this.pwdStr = pwdStr;
    }

    public void login() {
        RequestParams params = new RequestParams();
        params.add("phone", phoneStr);
        // Only the MD5 hash of the typed password is sent.
        params.add("password", SecUtil.md5(pwdStr));
        fromAct.showLoadDialog(R.string.logining);
        NetworkApi.newInstance().login(params, new CallBack() {
            @Override
            protected void onSuccess(String result) {
                // userInfo is saved before the chat login because getDoctorInfo later reads the
                // user id back through UserLogic.getUserId().
                LoginResult r = ConvertUtil.strToBean(result, LoginResult.class);
                UserLogic.saveUserInfo(r.userInfo);
                // The chat login uses the id and password from the server response, not the ones
                // the user typed.
                EMLogin(r.userInfo.getUserId(), r.userInfo.getPassword());
            }

            @Override
            protected void onError(VolleyError error) {
                fromAct.hideLoadDialog();
                // Nothing has been saved yet on this path, so only the dialog is hidden.
                AppContext.showToast("登录失败," + error.getMessage());
            }

            @Override
            protected void noNet() {
                fromAct.hideLoadDialog();
                AppContext.showToast(R.string.no_net);
            }
        }, fromAct);
    }

    /**
     * 登录环信聊天室
     */
    private void EMLogin(final String userId, final String pwd) {
        LogUtil.e("userId:" + userId);
        EMChatManager.getInstance().login(userId, pwd, new EMCallBack() {//回调

            @Override
            public void onSuccess() {
                LogUtil.e("环信登陆成功，保存用户名密码");
                AppContext.getInstance().setUserName(userId);
                AppContext.getInstance().setPassword(pwd);
                new LoginedLoadDataTask().execute();

            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                // The dialog and the toast are posted to the UI thread rather than touched from
                // the callback's thread. No logout happens on this path, so the user info saved by
                // the first request stays stored.
                fromAct.runOnUiThread(new Runnable() {
                    public void run() {
                        fromAct.hideLoadDialog();
                        AppContext.showToast(R.string.Login_failed);
                    }
                });
            }
        });

    }

    /**
     * 从本地加载所有群和会话
     */
    private class LoginedLoadDataTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            LogUtil.e("开始加载所有本地群和会话");
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // An exception from either load becomes result 0 instead of escaping the task.
            try {
                // 加载所有本地群和会话
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread. A result of 1 sets the chat nickname and continues to the
            // profile fetch; a result of 0 ends the chain with the dialog hidden and the app
            // logged out.
            if (result == 1) {
                LogUtil.e("加载所有本地群和会话成功");
                EMChatManager.getInstance().updateCurrentUserNick(AppContext.currentUserNick.trim());
                getDoctorInfo();        //加载完毕后再获取当前医生信息
            } else {
                LogUtil.e("加载所有本地群和会话失败");
                fromAct.hideLoadDialog();
                showLoginFaile();
            }
        }
    }

    /**
     * 获取当前登录用户信息
     */
    private void getDoctorInfo() {
        RequestParams params = new RequestParams();
        params.add("user_id", UserLogic.getUserId());
        NetworkApi.newInstance().getDoctorInfo(params, new CallBack() {
            @Override
            protected void onSuccess(String result) {
                // The dialog is hidden on every outcome of this last request. A body that does not
                // parse counts as a failure; otherwise DoctorLogic stores the raw JSON string, not
                // the parsed object.
                fromAct.hideLoadDialog();
                DoctorInfo mDoctorInfo = JSONUtils.fromJson(result, DoctorInfo.class);
                if (mDoctorInfo != null) {
                    DoctorLogic.setDocData(result);
                    toMain();
                } else {
                    showLoginFaile();
                }
            }

            @Override
            protected void onError(VolleyError error) {
                fromAct.hideLoadDialog();
                showLoginFaile();
            }

            @Override
            protected void noNet() {
                fromAct.hideLoadDialog();
                showLoginFaile();
            }
        }, fromAct);
    }

    /**
     * 显示登录失败信息
     */
    private void showLoginFaile() {
        // Logs out through AppContext with a null callback, then shows the failure toast.
        AppContext.getInstance().logout(null);
        AppContext.showToast(R.string.login_failure_failed);
    }

    private void toMain() {
        // A LoginActivity caller gets no broadcast because it is finished below. Any other caller
        // sends the local "action_login_finish" broadcast to in-process receivers.
        if (!(fromAct instanceof LoginActivity)) {
            Intent send = new Intent("action_login_finish");
            LocalBroadcastManager.getInstance(AppContext.context()).sendBroadcast(send);
        }
        HXSDKHelper.getInstance().reset();
        Intent intent = new Intent(fromAct, MainActivity.class);
        fromAct.startActivity(intent);
        // Push is bound to the stored user id as its alias, with the tag "Doctor". The caller is
        // finished afterwards, which leaves it off the back stack.
        UPushMgr.setEnable(true);
        UPushMgr.setAlias(UserLogic.getUserId());
        UPushMgr.setTag("Doctor");
        fromAct.finish();
    }

}
