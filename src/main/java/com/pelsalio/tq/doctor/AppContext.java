/*
 * Application object that creates the app's subsystems once in onCreate and exposes itself through
 * a static instance. Contact list, chat user name and password are read and written through one
 * static chat SDK helper. logout pairs the chat logout with the local user logout, and there are
 * helpers for exiting the process, checking the SDK level and clearing caches.
 */
package com.pelsalio.tq.doctor;

import android.os.Build;

import com.pelsalio.tq.doctor.base.CWApplication;
import com.pelsalio.tq.doctor.cache.DataCleanManager;
import com.pelsalio.tq.doctor.db.DbManager;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.network.RequestManager;
import com.pelsalio.tq.doctor.umeng.UPushMgr;
import com.pelsalio.tq.doctor.util.CWPreference;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderConfig;
import com.easemob.EMCallBack;
import com.easemob.TQHXSDKHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class AppContext extends CWApplication {

    private static final String TAG = AppContext.class.getName();
    public static String currentUserNick = "";
    /**
     * Until onCreate runs, getInstance returns this separately constructed object rather than the
     * one the system created; onCreate replaces it.
     */
    private static AppContext instance = new AppContext();

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Static and created at class load, so every caller shares one helper; it is initialised only
     * by the onInit call in onCreate.
     */
    public static TQHXSDKHelper hxSDKHelper = new TQHXSDKHelper();
    private boolean isHXinit;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance returns the live application during the init calls
        // that follow.
        instance = this;
        UPushMgr.init(this);
        AppConfig.init(this);
        DbManager.init(this);
        CWPreference.init(this);
        RequestManager.init(this);
        ImageLoaderConfig.initImageLoader(this, ImageLoader.getInstance(), "TQDoctor/imageloader/Cache");
        // Records whether chat initialisation succeeded; setHXinit lets other code overwrite this
        // flag later.
        isHXinit = hxSDKHelper.onInit(instance);
    }

    public boolean isHXinit() {
        return isHXinit;
    }

    public void setHXinit(boolean isHXinit) {
        this.isHXinit = isHXinit;
    }

    /**
     * 获取内存中好友user list
     */
    public Map<String, FriendInfo> getContactList() {
        return hxSDKHelper.getContactList();
    }

    /**
     * 设置好友user list到内存中
     */
    public void setContactList(Map<String, FriendInfo> contactList) {
        hxSDKHelper.setContactList(contactList);
    }

    /**
     * 获取当前登陆用户名
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    /**
     * 获取密码
     */
    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * 注销
     */
    public void logout(EMCallBack emCallBack) {
        // The chat logout gets the caller's callback, which may be null as in APPStart;
        // UserLogic.logout runs right after the call returns, whatever the callback does.
        hxSDKHelper.logout(emCallBack);
        UserLogic.logout();
    }

    /**
     * 退出应用程序
     */
    public void AppExit() {
        try {
            // If closing the activities throws, the catch still ends the process, with status -1
            // instead of 0.
            AppManager.getAppManager().finishAllActivity();
            Runtime.getRuntime().exit(0);
        } catch (Exception e) {
            Runtime.getRuntime().exit(-1);
        }
    }

    /**
     * 判断当前版本是否兼容目标版本的方法
     */
    public static boolean isMethodsCompat(int VersionCode) {
        // Example: on SDK 21 with VersionCode 19 the result is true, and with VersionCode 23 it is
        // false.
        int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }


    /* 清除app缓存 */
    public void clearAppCache() {
        // Clears the data caches first, then every image loader cache.
        DataCleanManager.cleanCache(this);
        ImageLoaderConfig.removeCacheAll(ImageLoader.getInstance());
    }
}
