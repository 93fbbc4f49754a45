/*
 * Defines the invite-message table schema and a singleton that forwards saves, updates, reads and
 * deletes to DbManager. Saving, listing and deleting pass the current UserLogic.getUserId(), while
 * updateMessage addresses a row only by its id. As with the other DAOs, constructing it runs
 * DbManager.onInit, and getInstance creates it once with the application context.
 */
package com.pelsalio.tq.doctor.db;

import android.content.ContentValues;
import android.content.Context;

import com.pelsalio.tq.doctor.base.CWApplication;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.easemob.data.InviteMessage;

import java.util.List;

public class InviteMessgeDao {
    public static final String TABLE_NAME = "new_friends_msgs"; // 邀请信息的表的名字
    public static final String COLUMN_NAME_ID = "id"; // id
    /**
     * The "username" column holds the sender's id, not the current user's. The current user's id
     * goes in "user_id".
     */
    public static final String COLUMN_NAME_FROM = "username"; // 好友的id
    public static final String COLUMN_NAME_GROUP_ID = "groupid"; // 群id
    public static final String COLUMN_NAME_GROUP_NAME = "groupname";  // 群名
    public static final String COLUMN_NAME_REASON = "reason"; // 原因
    public static final String COLUMN_NAME_STATUS = "status"; // 是否接受
    public static final String COLUMN_NAME_ISINVITEFROMME = "isInviteFromMe"; //  这条记录到底是不是 我 发出去的
    public static final String COLUMN_NAME_TIME = "time"; // 时间
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_HEAD = "head";
    public static final String USER_NAME_ID = "user_id"; // 用户id

    /**
     * Rows are keyed only by an autoincrement id, and username is not unique, so repeated invites
     * from one sender can add several rows. Time is stored as TEXT and status and isInviteFromMe
     * as INTEGER.
     */
    public static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_NAME_NICK + " TEXT, " +
            COLUMN_NAME_HEAD + " TEXT, " +
            USER_NAME_ID + " TEXT, " +
            COLUMN_NAME_FROM + " TEXT, " +
            COLUMN_NAME_GROUP_ID + " TEXT, " +
            COLUMN_NAME_GROUP_NAME + " TEXT, " +
            COLUMN_NAME_REASON + " TEXT, " +
            COLUMN_NAME_STATUS + " INTEGER, " +
            COLUMN_NAME_ISINVITEFROMME + " INTEGER, " +
            COLUMN_NAME_TIME + " TEXT); ";

    public InviteMessgeDao(Context context) {
        DbManager.getInstance().onInit(context);
    }

    private static InviteMessgeDao inviteMessgeDao = null;

    public static InviteMessgeDao getInstance() {
        if (inviteMessgeDao == null)
            inviteMessgeDao = new InviteMessgeDao(CWApplication.context());
        return inviteMessgeDao;
    }

    /**
     * Returns the Integer that DbManager.saveMessage yields for the stored message.
     */
    public Integer saveMessage(InviteMessage inviteMessage) {
        return DbManager.getInstance().saveMessage(UserLogic.getUserId(), inviteMessage);
    }


    /**
     * msgId selects the row; no user id is passed, so the caller must supply an id from this
     * user's messages.
     */
    public void updateMessage(int msgId, ContentValues values) {
        DbManager.getInstance().updateMessage(msgId, values);
    }


    public List<InviteMessage> getMessagesList() {
        return DbManager.getInstance().getMessagesList(UserLogic.getUserId());

    }

    /**
     * delete  message
     */
    public void deleteMessage(String from) {
        // The arguments go to DbManager in the order sender first, then current user id.
        DbManager.getInstance().deleteMessage(from, UserLogic.getUserId());
    }

}
