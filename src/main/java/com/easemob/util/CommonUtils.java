/*
 * Asks the ActivityManager for the single most recent task and returns the class name of its top
 * activity.
 */
package com.easemob.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 聊天相关的通用工具
 */
public class CommonUtils {

    /**
     * 本应用当前在最上面的 Activity 的类名(完整类名)；没有时为空串
     */
    @SuppressWarnings("deprecation")
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 21 only the caller's own tasks are listed, which is all this needs.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        // No task list, an empty one, or no top activity all give the empty string rather than
        // null.
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }
}
