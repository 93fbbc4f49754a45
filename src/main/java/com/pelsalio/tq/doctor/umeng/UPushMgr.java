/*
 * Holds one PushAgent in a static field, taken in init from the application context, and every
 * other method goes through that field. Calling any of them before init throws
 * NullPointerException.
 */
package com.pelsalio.tq.doctor.umeng;

import android.content.Context;

import com.umeng.message.PushAgent;

/**
 * 推送管理。推送服务无法接入：PushAgent 是一个替身，只记住这里告诉它的开关、别名(alias)和标签(tag)，
 * 不收发任何推送。init 须在 Application.onCreate 中先于其它调用执行。
 */
public class UPushMgr {

    private static PushAgent mPushAgent;

    public static void init(Context context) {
        // The application context is used so the static field never keeps an Activity alive.
        mPushAgent = PushAgent.getInstance(context.getApplicationContext());
    }

    public static PushAgent getPushAgent(Context context) {
        return PushAgent.getInstance(context);
    }

    /** 开启或关闭推送 */
    public static void setEnable(boolean enable) {
        mPushAgent.setEnabled(enable);
    }

    /** 设置别名(登录用户的 id) */
    public static void setAlias(String alias) {
        mPushAgent.setAlias(alias);
    }

    /** 删除别名；只有与当前别名相同时才删除 */
    public static void deleteAlias(String alias) {
        // Clears the alias only when the caller names the one now set. Deleting an older alias
        // after a newer one was set leaves the newer one in place, and a null argument does
        // nothing.
        if (alias != null && alias.equals(mPushAgent.getAlias())) {
            mPushAgent.setAlias(null);
        }
    }

    /** 设置标签 */
    public static void setTag(String tag) {
        mPushAgent.setTag(tag);
    }

    /** 清除标签 */
    public static void clearTag() {
        mPushAgent.setTag(null);
    }
}
