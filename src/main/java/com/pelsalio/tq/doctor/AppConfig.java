/*
 * Keeps its state in static fields, so every method but getMyUUID is static, and the instance from
 * getInstance is needed only for that one. Any call that reads configSp or mContext fails with a
 * NullPointerException if made before init. Writes use commit, which saves before returning.
 */
package com.pelsalio.tq.doctor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.UUID;

/**
 * 应用配置：首次启动标记、版本号、设备id、网络状态与软键盘。
 * init 须在 Application.onCreate 中先于其它调用执行；保存的值在自己的 SharedPreferences 文件里。
 */
public class AppConfig {

    private static final String CONFIG_SP_NAME = "TQDoctorConfig";
    private static final String KEY_FIRST = "is_first_start"; // 是否首次启动(引导页)
    private static final String KEY_UUID = "device_uuid"; // 本机设备id

    private static AppConfig instance;

    private static Context mContext;

    private static SharedPreferences configSp;

    private AppConfig() {
    }

    public static void init(Context context) {
        // The application context is kept rather than the one passed in, so an activity given here
        // is not held.
        mContext = context.getApplicationContext();
        configSp = mContext.getSharedPreferences(CONFIG_SP_NAME, Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * 是否首次启动，未保存过时为 true
     */
    public static boolean getFirst() {
        // Defaults to true, so a fresh install counts as a first start until saveFirst(false) is
        // called.
        return configSp.getBoolean(KEY_FIRST, true);
    }

    public static void saveFirst(boolean isFirst) {
        configSp.edit().putBoolean(KEY_FIRST, isFirst).commit();
    }

    /**
     * 当前应用的版本号(versionCode)，取不到时为 0
     */
    public static int getVersionCode() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package is reported as 0 rather than thrown.
            return 0;
        }
    }

    /**
     * 本机设备id：首次调用时生成一个随机 UUID 并保存，之后一直返回同一个值
     */
    public String getMyUUID() {
        String uuid = configSp.getString(KEY_UUID, "");
        // An empty stored value means no id has been made yet. Once saved, the same UUID is
        // returned until the app's data is cleared.
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            configSp.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a network that exists but is not connected
        // also gives false.
        return info != null && info.isConnected();
    }

    /**
     * 隐藏软键盘；view 为当前获得焦点的控件，没有焦点控件(null)时不做任何事
     */
    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the focused view's window token; flags 0 hides the keyboard however it was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
