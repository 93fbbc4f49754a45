/*
 * Keeps a static stack of live activities that CWActivity fills and empties. Activities can be
 * closed one by one, by class, or all at once. Closing by class or closing all works on a copy, so
 * the stack can change while activities are being finished.
 */
package com.pelsalio.tq.doctor;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出。
 * CWActivity 在 onCreate 时入栈，在 onDestroy 时出栈。
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();

    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity，并从堆栈中移除。已在结束或已销毁的只出栈：CWActivity 在 onDestroy 里调用这里，
     * 旋转屏幕时重建的界面不能因此被关掉。
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removed even when the activity is already finishing, so a destroyed activity never
            // stays in the stack.
            activityStack.remove(activity);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Copied first, since finishActivity(Activity) removes from the stack.
        List<Activity> matches = new ArrayList<Activity>();
        for (Activity activity : activityStack) {
            // Exact class match only: subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                matches.add(activity);
            }
        }
        for (Activity activity : matches) {
            finishActivity(activity);
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        List<Activity> all = new ArrayList<Activity>(activityStack);
        // Cleared before finishing, so when each onDestroy later calls finishActivity there is
        // nothing left to remove.
        activityStack.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用程序：结束所有Activity，进程留给系统回收
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
