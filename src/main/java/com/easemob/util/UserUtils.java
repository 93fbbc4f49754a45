/*
 * Resolves a chat username or user id to a FriendInfo, and fills avatar and nickname views from
 * it. The logged-in user is built from UserLogic's login data. Other users are looked up in
 * AppContext's contact list by getUserInfo, or in FriendDao's friend list by getFriendInfo.
 * setUserHeadNick and setUserHeadChat both call getUserInfo. When it returns null, they fall back
 * to an empty avatar url and the raw username as the nickname.
 */
package com.easemob.util;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.db.FriendDao;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.model.LoginResult;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;

import java.util.List;

/**
 * 用户相关工具类
 *
 */
public class UserUtils {
    /**
     * 根据username获取相应user
     *
     * @param username
     * @return
     */
    public static FriendInfo getUserInfo(String username) {
        FriendInfo user = null;
        // username must be non-null, because equals is called on it; the logged-in user gets a
        // fresh FriendInfo copied from the login data on every call.
        if (username.equals(AppContext.getInstance().getUserName())) {
            user = new FriendInfo();
            LoginResult.UserInfo userInfo = UserLogic.getUserInfo();
            user.setUsername(userInfo.getUserId() + "");
            user.setNick(userInfo.getNickname());
            user.setSex(userInfo.getSex());
            user.setAvatarUrl(userInfo.getAvatar());
            return user;
        } else {
            // Every other user comes only from the contact list, looked up by username; a miss
            // falls through to the final return null.
            user = AppContext.getInstance().getContactList().get(username);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    /**
     * 设置用户头像
     *
     * @param username
     */
    public static void setUserHeadNick(String username, ImageView imageView,
            TextView nick) {
        FriendInfo user = getUserInfo(username);

        if (user != null) {
            if (imageView != null) {
                ImageLoaderUtil.loadImage(user.getAvatarUrl(), imageView);
            }
            if (nick != null) {
                nick.setText(user.getNick());
            }
        } else {
            // An unknown user still gets a load call, with an empty url, so the view is reset
            // rather than left showing a recycled avatar.
            if (imageView != null) {
                ImageLoaderUtil.loadImage("", imageView);
            }
            if (nick != null)
                nick.setText(username);
        }
    }

    public static void setUserHeadChat(String username, ImageView imageView,
            TextView nick) {
        FriendInfo user = getUserInfo(username);

        if (user != null) {
            if (imageView != null) {
                // Same flow as setUserHeadNick, except that the image goes through loadImageChat.
                ImageLoaderUtil.loadImageChat(user.getAvatarUrl(),
                        imageView);
            }
            if (nick != null)
                nick.setText(user.getNick());
        } else {
            if (imageView != null) {
                ImageLoaderUtil.loadImageChat("", imageView);
            }
            if (nick != null)
                nick.setText(username);
        }
    }

    public static FriendInfo getFriendInfo(String userId) {
        // A probe FriendInfo carrying only the id is built first, and indexOf finds the matching
        // friend through FriendInfo's equals, so the match depends on what that method compares.
        FriendInfo user = new FriendInfo();
        user.setUsername(userId + "");
        // TextUtils.equals treats two nulls as equal, so a null userId matches when the login data
        // also has a null id.
        if (TextUtils.equals(userId, UserLogic.getUserInfo().getUserId())) {
            LoginResult.UserInfo userInfo = UserLogic.getUserInfo();
            user.setAvatarUrl(userInfo.getAvatar());
            user.setMarkNumber(userInfo.getMarkNumber());
            user.setNick(userInfo.getNickname());
        } else {
            // The index from this getAllFriend call is used on a second getAllFriend call, so both
            // must return the friends in the same order.
            int index = FriendDao.getInstance().getAllFriend().indexOf(user);
            if (index == -1) {
                return null;
            } else {
                user = FriendDao.getInstance().getAllFriend().get(index);
            }
        }

        return user;
    }

    /**
     * Joins items with commas and no spaces; for example ["a", "b", "c"] gives "a,b,c", a single
     * item gives just that item, and an empty list gives "".
     */
    public static String listToString(List<String> list) {
        int i = 0;
        int len = list.size();
        StringBuffer buf = new StringBuffer("");
        if (len > 0)
            buf.append(list.get(0));
        for (i = 1; i < len; i++)
            buf.append(',').append(list.get(i));
        return buf.toString();
    }
}
