/*
 * Static helpers that open screens: each builds an explicit Intent, puts its arguments in as
 * extras and starts it from the given Context, Activity or fragment. The extra key names set here
 * ("id", "Reply", "intro", "userId", "groupId", "chatType", "toChatUsername") are what the started
 * screens receive, so renaming one changes what they find. Some helpers start a screen for a
 * result, which returns under the request code the caller passed. One helper sends a local
 * broadcast instead of opening a screen, and one only colors a consult-type label.
 */
package com.pelsalio.tq.doctor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWApplication;
import com.pelsalio.tq.doctor.base.CWFragment;
import com.pelsalio.tq.doctor.model.Reply;
import com.pelsalio.tq.doctor.ui.activity.JubaoContentAddAty;
import com.pelsalio.tq.doctor.ui.activity.LoginActivity;
import com.pelsalio.tq.doctor.ui.activity.community.CommentReplyListAty;
import com.pelsalio.tq.doctor.ui.activity.community.ConsultationDetailAty;
import com.pelsalio.tq.doctor.ui.activity.community.PostDetailAty;
import com.pelsalio.tq.doctor.ui.activity.fragment.JubaoFrag;
import com.easemob.activity.ChatActivity;
import com.easemob.activity.ChatSetActivity;
import com.easemob.activity.ContactListActivity;
import com.easemob.activity.NewGroupActivity;

/**
 * 与页面跳转相关的处理
 */
public class UIHelper {

    /**
     * 显示贴子内容
     *
     * @param context
     * @param id      贴子id
     */
    public static void showPostDetail(Context context, String id) {

        // The post id travels under "id" in a Bundle that is merged into the intent's extras.
        Intent intent = new Intent(context, PostDetailAty.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 显示会诊内容
     *
     * @param context
     * @param id      会诊id
     */
    public static void showConsultationDetail(Context context, String id) {
        Intent intent = new Intent(context, ConsultationDetailAty.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 显示评论回复列表
     *
     * @param context
     * @param id
     */
    public static void showCommentRelyList(Context context, String id, Reply reply) {
        Intent intent = new Intent(context, CommentReplyListAty.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        // A null reply leaves "Reply" out entirely, so the list screen gets only the id.
        if (reply != null){
            bundle.putSerializable("Reply", reply);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 添加投诉资料
     *
     * @param context
     * @param intro   投诉介绍
     */
    public static void showJubaoContentAdd(CWFragment context, String intro) {

        // The screen is started from the fragment, not from its activity. The result therefore
        // comes back to that fragment's onActivityResult with JubaoFrag.REQUEST_CODE.
        Intent intent = new Intent(context.getActivity(), JubaoContentAddAty.class);
        Bundle bundle = new Bundle();
        bundle.putString("intro", intro);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, JubaoFrag.REQUEST_CODE);
    }

    /**
     * 进入登录界面
     *
     * @param context
     */
    public static void toLoginActivity(Context context) {

        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * //进入通讯录页面
     *
     * @param activity
     */
    public static void toContactList(Activity activity) {
        activity.startActivity(new Intent(activity, ContactListActivity.class));
    }

    /**
     * //开启与某人的单聊
     *
     * @param activity
     * @param userName
     */
    public static void toChatSingle(Activity activity, String userName) {
        // A single chat passes only "userId". Unlike toChatGroup, no chatType extra is added.
        activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("userId", userName));
    }

    /**
     * //开启与某群的聊天
     *
     * @param activity
     * @param groupId
     */
    public static void toChatGroup(Activity activity, String groupId) {
        // A group chat is marked by chatType CHATTYPE_GROUP, added alongside "groupId".
        activity.startActivity(
                new Intent(activity, ChatActivity.class)
                        .putExtra("groupId", groupId)
                        .putExtra("chatType", ChatActivity.CHATTYPE_GROUP));
    }


    /**
     * //注销登陆，进入登录页
     *
     * @param activity
     */
    public static void Logout(Activity activity) {
        // This only navigates: stored user data is left as it is, and the current activity is
        // finished after LoginActivity starts.
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    /**
     * //创建群
     *
     * @param activity
     */
    public static void toNewGroup(Activity activity) {
        activity.startActivity(new Intent(activity, NewGroupActivity.class));
    }

    /**
     * //群聊设置界面
     *
     * @param activity
     * @param toChatUsername
     * @param requestCode
     */
    public static void toChatSet(Activity activity, String toChatUsername, int requestCode) {
        // Goes through startActivityForResult below, so the result returns to the given activity
        // with requestCode.
        Bundle bundle = new Bundle();
        bundle.putString("toChatUsername", toChatUsername);
        startActivityForResult(activity, ChatSetActivity.class, bundle, requestCode);
    }

    /**
     * //发送本地广播 for Main页面
     *
     * @param intentType
     * @param cmdFrom
     */
    public static void sendBroad2HXMain(final int intentType, final String cmdFrom) {
        // Local broadcasts stay inside the app process. They reach only receivers registered with
        // LocalBroadcastManager for "HX_CMD_MAIN_RECEIVER".
        Intent send = new Intent("HX_CMD_MAIN_RECEIVER");
        send.putExtra("cmd_type", intentType);
        send.putExtra("cmd_from", cmdFrom);
        // CWApplication.context() is used, so the broadcast needs no context from the caller.
        LocalBroadcastManager.getInstance(CWApplication.context()).sendBroadcast(send);

    }

    /**
     * 跳转到某个页面 带返回值
     */
    public static void startActivityForResult(Activity context, Class<?> clz, Bundle data, int requestCode) {
        // data is merged into the intent's extras. The started activity's result is delivered to
        // context.onActivityResult with requestCode.
        Intent intent = new Intent(context, clz);
        intent.putExtras(data);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到某个页面
     *
     * @param context
     * @param clz
     * @param data    数据包
     */
    public static void toActivity(Context context, Class<?> clz, Bundle data) {
        // Works like startActivityForResult but expects no result; the Bundle's entries become the
        // target's extras.
        Intent intent = new Intent(context, clz);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    /**
     * 设置会诊的类型
     *
     * @param context
     * @param tagId
     */
    public static void showConsultType(Context context, TextView tv, int tagId) {
        // The background must be a GradientDrawable, or this cast throws ClassCastException. A
        // null background leaves the label unchanged.
        GradientDrawable myGrad = (GradientDrawable) tv.getBackground();
        if (myGrad != null) {
            // Tags 1 to 10 map one to one onto R.color.type_1 to type_10. Any other value, such as
            // 0 or 11, falls back to type_10.
            switch (tagId) {
                case 1:
                    myGrad.setColor(context.getResources().getColor(R.color.type_1));
                    break;
                case 2:
                    myGrad.setColor(context.getResources().getColor(R.color.type_2));
                    break;
                case 3:
                    myGrad.setColor(context.getResources().getColor(R.color.type_3));
                    break;
                case 4:
                    myGrad.setColor(context.getResources().getColor(R.color.type_4));
                    break;
                case 5:
                    myGrad.setColor(context.getResources().getColor(R.color.type_5));
                    break;
                case 6:
                    myGrad.setColor(context.getResources().getColor(R.color.type_6));
                    break;
                case 7:
                    myGrad.setColor(context.getResources().getColor(R.color.type_7));
                    break;
                case 8:
                    myGrad.setColor(context.getResources().getColor(R.color.type_8));
                    break;
                case 9:
                    myGrad.setColor(context.getResources().getColor(R.color.type_9));
                    break;
                case 10:
                    myGrad.setColor(context.getResources().getColor(R.color.type_10));
                    break;
                default:
                    myGrad.setColor(context.getResources().getColor(R.color.type_10));
                    break;
            }
        }
    }


}
