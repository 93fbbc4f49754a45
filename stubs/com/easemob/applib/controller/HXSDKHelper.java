/*
 * Stand-in for the chat helper library's HXSDKHelper: the base class of the app's chat helper
 * (TQHXSDKHelper). It keeps the chat session (user name and password in SharedPreferences, so a
 * later launch finds it), the sync state of groups, contacts and blacklist with their listeners,
 * and the new-message notifier. The chat calls go to the in-process chat stand-in in
 * com.easemob.chat.
 */
package com.easemob.applib.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 环信 SDK 帮助类基类
 */
public abstract class HXSDKHelper {

	private static final String PREFS_NAME = "hx_session";
	private static final String KEY_HX_ID = "hx_id";
	private static final String KEY_PASSWORD = "hx_password";

	/**
	 * 同步结果监听
	 */
	public interface HXSyncListener {
		void onSyncSucess(boolean success);
	}

	private static HXSDKHelper me;

	protected Context appContext;
	private HXNotifier notifier;

	private boolean isGroupsSyncedWithServer;
	private boolean isContactsSyncedWithServer;
	private boolean isBlackListSyncedWithServer;

	private final List<HXSyncListener> syncGroupsListeners = new CopyOnWriteArrayList<HXSyncListener>();
	private final List<HXSyncListener> syncContactsListeners = new CopyOnWriteArrayList<HXSyncListener>();
	private final List<HXSyncListener> syncBlackListListeners = new CopyOnWriteArrayList<HXSyncListener>();

	/**
	 * The helper made last is the one getInstance returns.
	 */
	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * 初始化: 在 Application.onCreate 中调用. A session saved by an earlier launch is signed in
	 * again.
	 *
	 * @return 是否初始化成功
	 */
	public synchronized boolean onInit(Context context) {
		appContext = context;
		notifier = new HXNotifier();
		if (isLogined()) {
			EMChatManager.getInstance().login(getHXId(), getPassword(), new EMCallBack() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int code, String message) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
		return true;
	}

	/**
	 * 是否有已保存的登录 (用户名和密码)
	 */
	public boolean isLogined() {
		return getHXId() != null && getPassword() != null;
	}

	public String getHXId() {
		return prefs().getString(KEY_HX_ID, null);
	}

	/**
	 * @param hxId null 时清除
	 */
	public void setHXId(String hxId) {
		save(KEY_HX_ID, hxId);
	}

	public String getPassword() {
		return prefs().getString(KEY_PASSWORD, null);
	}

	/**
	 * @param password null 时清除
	 */
	public void setPassword(String password) {
		save(KEY_PASSWORD, password);
	}

	private SharedPreferences prefs() {
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private void save(String key, String value) {
		SharedPreferences.Editor editor = prefs().edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.apply();
	}

	/**
	 * 退出登录: the chat session and the saved password are cleared and the sync state reset.
	 * callback (may be null) is called on the calling thread.
	 */
	public void logout(final EMCallBack callback) {
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				setPassword(null);
				reset();
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 重置同步状态 (登录后调用)
	 */
	public synchronized void reset() {
		isGroupsSyncedWithServer = false;
		isContactsSyncedWithServer = false;
		isBlackListSyncedWithServer = false;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/**
	 * 应用是否有界面在前台; 子类记录前台界面
	 */
	protected boolean hasForegroundActivities() {
		return false;
	}

	/**
	 * 通知 SDK 应用已准备好接收事件
	 */
	public void notifyForRecevingEvents() {
		EMChatManager.getInstance().setAppInited();
	}

	/* ---------- 群组 ---------- */

	public void asyncFetchGroupsFromServer(EMCallBack callback) {
		// Calls back at once on the calling thread, without a server fetch; the library's helper
		// fetches groups on a new thread and calls back from there.
		EMGroupManager.getInstance().loadAllGroups();
		callback.onSuccess();
	}

	public synchronized boolean isGroupsSyncedWithServer() {
		return isGroupsSyncedWithServer;
	}

	public void addSyncGroupListener(HXSyncListener listener) {
		syncGroupsListeners.add(listener);
	}

	public void removeSyncGroupListener(HXSyncListener listener) {
		syncGroupsListeners.remove(listener);
	}

	public void noitifyGroupSyncListeners(boolean success) {
		synchronized (this) {
			if (success) {
				isGroupsSyncedWithServer = true;
			}
		}
		for (HXSyncListener listener : syncGroupsListeners) {
			listener.onSyncSucess(success);
		}
	}

	/* ---------- 联系人 ---------- */

	/**
	 * The app's friends live on its own server and the chat stand-in keeps no contact list, so
	 * the list handed back is empty; the app then loads its friends from its server.
	 */
	public void asyncFetchContactsFromServer(EMValueCallBack<List<String>> callback) {
		callback.onSuccess(new ArrayList<String>());
	}

	public synchronized boolean isContactsSyncedWithServer() {
		return isContactsSyncedWithServer;
	}

	public void addSyncContactListener(HXSyncListener listener) {
		syncContactsListeners.add(listener);
	}

	public void removeSyncContactListener(HXSyncListener listener) {
		syncContactsListeners.remove(listener);
	}

	public void notifyContactsSyncListener(boolean success) {
		synchronized (this) {
			if (success) {
				isContactsSyncedWithServer = true;
			}
		}
		for (HXSyncListener listener : syncContactsListeners) {
			listener.onSyncSucess(success);
		}
	}

	/* ---------- 黑名单 ---------- */

	public void asyncFetchBlackListFromServer(EMValueCallBack<List<String>> callback) {
		// Hands back the local blacklist at once; the library's helper fetches it from the server
		// on a new thread.
		callback.onSuccess(EMContactManager.getInstance().getBlackListUsernames());
	}

	public synchronized boolean isBlackListSyncedWithServer() {
		return isBlackListSyncedWithServer;
	}

	public void addSyncBlackListListener(HXSyncListener listener) {
		syncBlackListListeners.add(listener);
	}

	public void removeSyncBlackListListener(HXSyncListener listener) {
		syncBlackListListeners.remove(listener);
	}

	public void notifyBlackListSyncListener(boolean success) {
		synchronized (this) {
			if (success) {
				isBlackListSyncedWithServer = true;
			}
		}
		for (HXSyncListener listener : syncBlackListListeners) {
			listener.onSyncSucess(success);
		}
	}

	/**
	 * 新消息提醒: 振动和通知铃声; 应用在后台时还在通知栏提示
	 */
	public class HXNotifier {

		private static final int NOTIFY_ID = 341;
		private static final String CHANNEL_ID = "chat_message";

		/** Messages told in the status bar since the last reset. */
		private int notifyNum;

		HXNotifier() {
		}

		/**
		 * 收到新消息
		 */
		public synchronized void onNewMsg(EMMessage message) {
			if (!hasForegroundActivities()) {
				notifyNum++;
				showNotification(message);
			}
			// Always vibrates and plays the tone; the library's notifier first checks the user's
			// notice settings and skips notices within a second of the last.
			viberateAndPlayTone(message);
		}

		/**
		 * 振动并播放通知铃声. message is null for a notice that is not a chat message.
		 */
		public void viberateAndPlayTone(EMMessage message) {
			Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
			// The tone goes with the vibration; where the system cannot give or play its
			// notification tone (none set, no audio), the vibration alone is the notice.
			try {
				Ringtone ringtone = RingtoneManager.getRingtone(appContext,
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				if (ringtone != null) {
					ringtone.play();
				}
			} catch (RuntimeException e) {
				EMLog.e("HXNotifier", "notification tone not played: " + e.getMessage());
			}
		}

		/**
		 * 清除通知栏提示和计数
		 */
		public synchronized void reset() {
			notifyNum = 0;
			NotificationManager manager = (NotificationManager) appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(NOTIFY_ID);
		}

		private void showNotification(EMMessage message) {
			NotificationManager manager = (NotificationManager) appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(
						new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(appContext, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(appContext);
			}
			String text = message.getFrom() + ": " + message.getBody().getMessage();
			// Tapping the notification opens the app as its launcher icon would.
			Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
			PendingIntent pending = PendingIntent.getActivity(appContext, NOTIFY_ID, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentTitle("收到" + notifyNum + "条新消息")
					.setContentText(text)
					.setContentIntent(pending)
					.setAutoCancel(true);
			manager.notify(NOTIFY_ID, builder.build());
		}
	}
}
