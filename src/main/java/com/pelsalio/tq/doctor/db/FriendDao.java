/*
 * Defines the friend table schema and a singleton that stores and reads the current user's friends
 * through DbManager. Each data method passes UserLogic.getUserId() as the owner, so every read and
 * write is limited to the account in use. The constructor runs DbManager.onInit with a Context,
 * and getInstance creates that instance with the application context on first use. getContactList
 * and getFriendsUnChecked both start from getAllFriend and reshape the result in memory, one into
 * a map and the other into a filtered list.
 */
package com.pelsalio.tq.doctor.db;

import android.content.Context;

import com.pelsalio.tq.doctor.base.CWApplication;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.util.UserLogic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 好友数据库
 */
public class FriendDao {
    public static final String TABLE_NAME = "friend"; // 朋友信息表

    public static final String USER_ID = "user_id"; // 用户id
    public static final String FRIEND_ID = "friend_id"; // 朋友id
    public static final String MARK_NUMBER = "mark_number"; // 加好友时附带的字段
    public static final String SEX = "sex"; // 好友性别
    public static final String NICK_NAME = "friend_nickname"; // 好友昵称
    public static final String AVATAR_URL = "friend_avatar_url"; // 好友头像
    public static final String REQUEST_TIME = "request_allowed_time"; // 重新请求加好友的时间
    public static final String TYPE = "friend_type"; // 好友的好友验证状态
    public static final String PHONE = "friend_phone"; // 好友电话
    /**
     * This holds 0 or 1, the same values as Constants.USER_TANGQU and USER_DOCTOR.
     */
    public static final String USER_TYPE = "user_type"; // 0是唐趣，1是医生

    /**
     * The composite primary key (user_id, friend_id) allows one row per friend for each account.
     * The same friend under two accounts therefore gives two rows. mark_number is NOT NULL, so
     * every inserted friend needs one.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            USER_ID + " TEXT NOT NULL, " +
            FRIEND_ID + " TEXT NOT NULL, " +
            MARK_NUMBER + " TEXT NOT NULL, " +
            SEX + " INTEGER , " +
            NICK_NAME + " TEXT , " +
            AVATAR_URL + " TEXT , " +
            REQUEST_TIME + " INTEGER, " +
            TYPE + " INTEGER , " +
            PHONE + "  TEXT, " +
            USER_TYPE + " INTEGER , " +
            " PRIMARY KEY (" + USER_ID + "," + FRIEND_ID + "))";

    /**
     * Initializes the shared DbManager before any table access goes through it.
     */
    public FriendDao(Context context) {
        DbManager.getInstance().onInit(context);
    }

    private static FriendDao friendDao = null;

    /**
     * The first call builds the instance with the application context; later calls return the same
     * object.
     */
    public static FriendDao getInstance() {
        if (friendDao == null) {
            friendDao = new FriendDao(CWApplication.context());
        }
        return friendDao;
    }

    /**
     * 保存用户信息
     */
    public void addFriend(final FriendInfo user) {
        // The friend is stored under the current user's id, which forms the first half of the
        // primary key.
        DbManager.getInstance().addFriend(UserLogic.getUserId(), user);
    }


    /**
     * 更新用户信息
     */
    public void updateFriendInfo(final FriendInfo user) {
        DbManager.getInstance().updateFriendInfo(UserLogic.getUserId(), user);
    }

    /**
     * 删除用户
     *
     * @param friend_id 需要删除的用户id
     */
    public void deleteFriendInfo(String friend_id) {
        DbManager.getInstance().deleteFriendInfo(UserLogic.getUserId(), friend_id);
    }

    /**
     * Clears only the current user's friends; rows owned by other accounts stay.
     */
    public void deleteFriendAll() {
        DbManager.getInstance().deleteFriendAll(UserLogic.getUserId());
    }


    public List<FriendInfo> getAllFriend() {
        return DbManager.getInstance().getAllFriend(UserLogic.getUserId());
    }


    public List<String> getAllPhone() {
        return DbManager.getInstance().getAllPhone(UserLogic.getUserId());
    }


    /**
     * 获得contactlist
     */
    public Map<String, FriendInfo> getContactList() {
        //选取好友信息
        List<FriendInfo> usernamelist = getAllFriend();
        // The map is keyed by username, so if two entries share a username, the later one in the
        // list replaces the earlier.
        Map<String, FriendInfo> users = new HashMap<>();

        // 存入好友
        for (FriendInfo user : usernamelist) {
            users.put(user.getUsername(), user);
        }
        return users;
    }

    /**
     * 获取不在给定列表中的好友
     */
    public List<FriendInfo> getFriendsUnChecked(List<String> list) {
        //选取好友信息
        List<FriendInfo> usernamelist = getAllFriend();
        // Entries are removed through the iterator, because removing from the list during a
        // for-each loop would throw ConcurrentModificationException.
        Iterator<FriendInfo> sListIterator = usernamelist.iterator();
        while (sListIterator.hasNext()) {
            String memberId = sListIterator.next().getUsername();
            // A null or empty list removes nothing, so all friends are returned. For example,
            // friends A, B and C with list [B] gives [A, C].
            if (list != null && list.size() > 0 && list.contains(memberId)) // 在列表中则删除
                sListIterator.remove();
        }
        return usernamelist;
    }
}
