/*
 * Defines the post_count table schema, holding reply, comment-reply and rejected-review counts for
 * each user, and a singleton instance. No read or write methods are given here. Obtaining the
 * instance only ensures DbManager has been initialized with the application context.
 */
package com.pelsalio.tq.doctor.db;

import android.content.Context;

import com.pelsalio.tq.doctor.base.CWApplication;

/**
 * 帖子数量数据库
 */
public class PostCountDao {
    public static final String TABLE_NAME = "post_count";
    public static final String COLUMN_ID = "id"; // id
    public static final String COLUMN_USER_ID = "user_id"; // 用户id
    public static final String COLUMN_POST_REPLY = "post_reply";
    public static final String COLUMN_COMMENT_REPLY = "comment_reply";
    public static final String COLUMN_CHECK_UNQUALIFY = "check_unqualify"; // 审核不通过数量

    /**
     * The autoincrement id is the only key and user_id is not unique, so nothing in the schema
     * stops two rows for one user.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_USER_ID + " TEXT, " +
            COLUMN_POST_REPLY + " INTEGER, " +
            COLUMN_COMMENT_REPLY + " INTEGER, " +
            COLUMN_CHECK_UNQUALIFY + " INTEGER); ";

    public PostCountDao(Context context) {
        DbManager.getInstance().onInit(context);
    }

    private static PostCountDao postCountDao = null;

    /**
     * The first call creates the instance; later calls reuse it.
     */
    public static PostCountDao getInstance() {
        if (postCountDao == null)
            postCountDao = new PostCountDao(CWApplication.context());
        return postCountDao;
    }

}
