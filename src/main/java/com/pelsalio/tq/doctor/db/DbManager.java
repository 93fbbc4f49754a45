/*
 * Wraps one SQLite database holding the logged-in doctor's friends and invite messages. All access
 * goes through a lazily created singleton whose helper is built once by onInit. Every read and
 * write then takes the singleton's lock, so calls from different threads run one at a time on the
 * same helper. Each row carries the user id the caller passes in, so one file can serve several
 * accounts. Invite messages store their status as the enum's ordinal and read it back by position.
 */
package com.pelsalio.tq.doctor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.data.InviteMessage;
import com.pelsalio.tq.doctor.model.FriendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：好友表(FriendDao)与好友/群邀请消息表(InviteMessgeDao)的读写。
 * 表结构就是各 DAO 中的建表语句；每行都带所属登录用户的 id。
 * init(或任一 DAO 的构造)之后才能读写。
 */
public class DbManager {

    private static final String DATABASE_NAME = "tq_doctor.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file. onUpgrade below runs no
     * SQL, so raising this number leaves existing tables as they are.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Created on the first getInstance call and never reset.
     */
    private static DbManager instance;

    /**
     * Null until onInit runs, and every data method dereferences it.
     */
    private DbOpenHelper dbHelper;

    private DbManager() {
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    /**
     * 在 Application.onCreate 中调用
     */
    public static void init(Context context) {
        getInstance().onInit(context);
    }

    /**
     * 打开数据库的帮助类只建一次，之后的调用不做任何事
     */
    public synchronized void onInit(Context context) {
        if (dbHelper == null) {
            // The application context keeps the helper, which lives as long as the singleton, from
            // holding on to an Activity.
            dbHelper = new DbOpenHelper(context.getApplicationContext());
        }
    }

    // ================================ 好友 ================================

    /**
     * 保存好友；(userId, 好友id) 已存在时不保存
     */
    public synchronized void addFriend(String userId, FriendInfo user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // friendValues leaves out the key columns, so they are added here. The friend id is the
        // FriendInfo username.
        ContentValues values = friendValues(user);
        values.put(FriendDao.USER_ID, userId);
        values.put(FriendDao.FRIEND_ID, user.getUsername());
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and the
        // result is not checked here.
        db.insert(FriendDao.TABLE_NAME, null, values);
    }

    /**
     * 按好友id更新好友信息
     */
    public synchronized void updateFriendInfo(String userId, FriendInfo user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only non-key columns are written, so a row's owner and friend id never change. If no row
        // matches, nothing is updated.
        db.update(FriendDao.TABLE_NAME, friendValues(user),
                FriendDao.USER_ID + " = ? AND " + FriendDao.FRIEND_ID + " = ?",
                new String[]{userId, user.getUsername()});
    }

    public synchronized void deleteFriendInfo(String userId, String friendId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(FriendDao.TABLE_NAME, FriendDao.USER_ID + " = ? AND " + FriendDao.FRIEND_ID + " = ?",
                new String[]{userId, friendId});
    }

    public synchronized void deleteFriendAll(String userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every friend of this user only; other users' rows in the same table stay.
        db.delete(FriendDao.TABLE_NAME, FriendDao.USER_ID + " = ?", new String[]{userId});
    }

    public synchronized List<FriendInfo> getAllFriend(String userId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<FriendInfo> friends = new ArrayList<FriendInfo>();
        // A null projection selects all columns, which the loop reads by name.
        // getColumnIndexOrThrow throws if a column is missing from the table.
        Cursor cursor = db.query(FriendDao.TABLE_NAME, null, FriendDao.USER_ID + " = ?",
                new String[]{userId}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                FriendInfo friend = new FriendInfo();
                friend.setUsername(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.FRIEND_ID)));
                friend.setMarkNumber(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.MARK_NUMBER)));
                friend.setSex(cursor.getInt(cursor.getColumnIndexOrThrow(FriendDao.SEX)));
                friend.setNick(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.NICK_NAME)));
                friend.setAvatarUrl(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.AVATAR_URL)));
                friend.setRequestTime(cursor.getLong(cursor.getColumnIndexOrThrow(FriendDao.REQUEST_TIME)));
                friend.setType(cursor.getInt(cursor.getColumnIndexOrThrow(FriendDao.TYPE)));
                friend.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.PHONE)));
                friend.setUserType(cursor.getInt(cursor.getColumnIndexOrThrow(FriendDao.USER_TYPE)));
                friends.add(friend);
            }
        } finally {
            // Closed in finally so an exception while reading does not leave the cursor open.
            cursor.close();
        }
        return friends;
    }

    /**
     * 好友的电话
     */
    public synchronized List<String> getAllPhone(String userId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> phones = new ArrayList<String>();
        // The projection holds only the phone column, so index 0 below is that column. A friend
        // without a phone adds null.
        Cursor cursor = db.query(FriendDao.TABLE_NAME, new String[]{FriendDao.PHONE},
                FriendDao.USER_ID + " = ?", new String[]{userId}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                phones.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return phones;
    }

    /** 好友表中除 user_id、friend_id 以外的列 */
    private static ContentValues friendValues(FriendInfo user) {
        ContentValues values = new ContentValues();
        // mark_number is NOT NULL in the table.
        values.put(FriendDao.MARK_NUMBER, user.getMarkNumber() == null ? "" : user.getMarkNumber());
        values.put(FriendDao.SEX, user.getSex());
        values.put(FriendDao.NICK_NAME, user.getNick());
        values.put(FriendDao.AVATAR_URL, user.getAvatarUrl());
        values.put(FriendDao.REQUEST_TIME, user.getRequestTime());
        values.put(FriendDao.TYPE, user.getType());
        values.put(FriendDao.PHONE, user.getPhone());
        values.put(FriendDao.USER_TYPE, user.getUserType());
        return values;
    }

    // ================================ 邀请消息 ================================

    /**
     * 保存邀请消息
     *
     * @return 新消息的 id；保存失败时为 -1
     */
    public synchronized Integer saveMessage(String userId, InviteMessage message) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(InviteMessgeDao.USER_NAME_ID, userId);
        values.put(InviteMessgeDao.COLUMN_NAME_FROM, message.getFrom());
        values.put(InviteMessgeDao.COLUMN_NAME_GROUP_ID, message.getGroupId());
        values.put(InviteMessgeDao.COLUMN_NAME_GROUP_NAME, message.getGroupName());
        values.put(InviteMessgeDao.COLUMN_NAME_REASON, message.getReason());
        values.put(InviteMessgeDao.COLUMN_NAME_TIME, String.valueOf(message.getTime()));
        // Stored as the ordinal, so the order of the InviteMesageStatus constants is part of the
        // stored format. Reordering them changes what existing rows mean.
        values.put(InviteMessgeDao.COLUMN_NAME_STATUS, message.getStatus().ordinal());
        // The boolean is stored as 1 or 0, and getMessagesList treats only 1 as true.
        values.put(InviteMessgeDao.COLUMN_NAME_ISINVITEFROMME, message.isInviteFromMe() ? 1 : 0);
        values.put(InviteMessgeDao.COLUMN_NAME_NICK, message.getNick());
        values.put(InviteMessgeDao.COLUMN_NAME_HEAD, message.getHead());
        // insert returns the new row id as a long, which is narrowed to int here. On failure it
        // returns -1.
        return (int) db.insert(InviteMessgeDao.TABLE_NAME, null, values);
    }

    /**
     * 按消息 id 更新
     */
    public synchronized void updateMessage(int msgId, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The keys in values must be InviteMessgeDao column names. The id is bound as a string
        // argument, so 42 becomes "42".
        db.update(InviteMessgeDao.TABLE_NAME, values, InviteMessgeDao.COLUMN_NAME_ID + " = ?",
                new String[]{String.valueOf(msgId)});
    }

    /**
     * 用户的邀请消息，新的在前
     */
    public synchronized List<InviteMessage> getMessagesList(String userId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<InviteMessage> messages = new ArrayList<InviteMessage>();
        Cursor cursor = db.query(InviteMessgeDao.TABLE_NAME, null, InviteMessgeDao.USER_NAME_ID + " = ?",
                new String[]{userId}, null, null, InviteMessgeDao.COLUMN_NAME_ID + " DESC");
        try {
            // values() is fetched once, and each row's stored ordinal indexes into it; for
            // example, 0 maps to the first constant.
            InviteMessage.InviteMesageStatus[] statuses = InviteMessage.InviteMesageStatus.values();
            while (cursor.moveToNext()) {
                InviteMessage message = new InviteMessage();
                message.setId(cursor.getInt(cursor.getColumnIndexOrThrow(InviteMessgeDao.COLUMN_NAME_ID)));
                message.setFrom(cursor.getString(cursor.getColumnIndexOrThrow(InviteMessgeDao.COLUMN_NAME_FROM)));
                message.setGroupId(cursor.getString(cursor.getColumnIndexOrThrow(InviteMessgeDao.COLUMN_NAME_GROUP_ID)));
                message.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(InviteMessgeDao.COLUMN_NAME_GROUP_NAME)));
                message.setReason(cursor.getString(cursor.getColumnIndexOrThrow(InviteMessgeDao.COLUMN_NAME_REASON)));
                // saveMessage wrote the time as text, and getLong reads it back through SQLite's
                // numeric conversion.
                message.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(InviteMessgeDao.COLUMN_NAME_TIME)));
                message.setStatus(statuses[cursor.getInt(cursor.getColumnIndexOrThrow(InviteMessgeDao.COLUMN_NAME_STATUS))]);
                message.setInviteFromMe(cursor.getInt(cursor.getColumnIndexOrThrow(InviteMessgeDao.COLUMN_NAME_ISINVITEFROMME)) == 1);
                message.setNick(cursor.getString(cursor.getColumnIndexOrThrow(InviteMessgeDao.COLUMN_NAME_NICK)));
                message.setHead(cursor.getString(cursor.getColumnIndexOrThrow(InviteMessgeDao.COLUMN_NAME_HEAD)));
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /**
     * 删除某人发来的邀请消息
     */
    public synchronized void deleteMessage(String from, String userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes every message from that sender for this user, not a single message. The
        // parameter order puts from before userId, unlike the other methods.
        db.delete(InviteMessgeDao.TABLE_NAME,
                InviteMessgeDao.COLUMN_NAME_FROM + " = ? AND " + InviteMessgeDao.USER_NAME_ID + " = ?",
                new String[]{from, userId});
    }

    /**
     * 建表：好友表、邀请消息表与帖子数量表(PostCountDao)。
     */
    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only when the database file is first created, so all three tables are
            // made together, once.
            db.execSQL(FriendDao.CREATE_TABLE);
            db.execSQL(InviteMessgeDao.INIVTE_MESSAGE_TABLE_CREATE);
            db.execSQL(PostCountDao.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
