/*
 * Splash screen that fades its background in over two seconds and then routes the user. If the
 * chat SDK helper reports a login, a background task loads stored groups and conversations, and
 * then the doctor's profile is fetched for the current user id. Only a profile that parses leads
 * to the main screen. Every failure along the way logs out and opens the login screen, and both
 * exits finish this activity.
 */
package com.pelsalio.tq.doctor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.DoctorInfo;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.activity.LoginActivity;
import com.pelsalio.tq.doctor.ui.activity.MainActivity;
import com.pelsalio.tq.doctor.umeng.UPushMgr;
import com.pelsalio.tq.doctor.util.DoctorLogic;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.easemob.TQHXSDKHelper;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.view.annotation.ViewInject;

public class APPStart extends CWActivity {

    /**
     * Injected from R.id.bg_start; it carries the fade animation whose end triggers all navigation
     * from this screen.
     */
    @ViewInject(R.id.bg_start)
    private RelativeLayout bgStart;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        // 设置欢迎屏幕渐变效果
        AlphaAnimation start_anima = new AlphaAnimation(0.3f, 1.0f);
        // The fade goes from 30% to full opacity over 2000 ms, so routing starts about two seconds
        // after the splash appears.
        start_anima.setDuration(2000);
        start_anima.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Routing waits for the animation to end; a logged-in chat session takes the
            // data-loading path, anything else goes straight to login.
            public void onAnimationEnd(Animation animation) {
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                if (TQHXSDKHelper.getInstance().isLogined()) {
                    new LoginedLoadDataTask().execute();
                }else {
                    toLogin();
                }
            }
        });
        // setAnimation only attaches the animation to the view rather than calling startAnimation,
        // so it plays when the view is drawn and onAnimationEnd follows from that.
        bgStart.setAnimation(start_anima);
    }

    /**
     * Shows the loading dialog on the UI thread, loads chat data off it, and returns 1 on success
     * or 0 if either load throws.
     */
    private class LoginedLoadDataTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            showLoadDialog();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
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
            // On success the dialog stays open, because every callback in getDoctorInfo hides it;
            // only the failure branch hides it here.
            if (result == 1) {
                getDoctorInfo();
            } else {
                hideLoadDialog();
                toLogin();
            }
        }
    }

    /****网络部分****/
    private void getDoctorInfo() {
        // Requests the profile for UserLogic's user id; the success, error and no-network
        // callbacks each hide the loading dialog before navigating.
        RequestParams params = new RequestParams();
        params.add("user_id", UserLogic.getUserId());
        CallBack cb = new CallBack() {
            @Override
            protected void onSuccess(String result) {
                hideLoadDialog();
                DoctorInfo mDoctorInfo = JSONUtils.fromJson(result, DoctorInfo.class);
                // A null parse result counts as failure; on success the raw JSON string is stored,
                // not the parsed object.
                if (mDoctorInfo != null) {
                    DoctorLogic.setDocData(result);
                    toMain();
                } else {
                    toLogin();
                }
            }

            @Override
            protected void onError(VolleyError error) {
                hideLoadDialog();
                toLogin();
            }

            @Override
            protected void noNet() {
                hideLoadDialog();
                toLogin();
            }
        };
        NetworkApi.newInstance().getDoctorInfo(params, cb, getActivity());
    }

    /**
     * Logs out with no callback so no partial session survives, then opens login; finish removes
     * the splash from the back stack.
     */
    private void toLogin() {
        AppContext.getInstance().logout(null);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Resets the chat helper, opens the main screen, then enables push with the user id as alias
     * and the fixed "Doctor" tag before finishing.
     */
    private void toMain() {
        HXSDKHelper.getInstance().reset();
        startActivity(new Intent(this, MainActivity.class));
        UPushMgr.setEnable(true);
        UPushMgr.setAlias(UserLogic.getUserId());
        UPushMgr.setTag("Doctor");
        finish();
    }
}
