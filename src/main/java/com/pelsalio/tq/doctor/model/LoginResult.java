/*
 * Carries the login answer, and in UserInfo the user record that both the login and the user
 * search return. The outer class holds only the public userInfo field, which Gson fills from
 * user_info and leaves null when that key is absent. UserInfo keeps the session id and the chat
 * password beside the profile data.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * The login answer: the signed-in user under user_info.
 */
public class LoginResult extends Base {

    /**
     * Public and without accessors, so read it directly and check it for null before use.
     */
    @SerializedName("user_info")
    public UserInfo userInfo;

    /**
     * A user as the login and the user search return it. Sex uses 1 男, 2 女. isFriend tells the
     * searcher's relation to the user: 2 already a friend, 1 request pending, 0 none.
     */
    public static class UserInfo extends Base {

        /**
         * A String like DoctorInfo.userId and FriendInfo.username, so compare it with them using
         * equals.
         */
        @SerializedName("user_id")
        private String userId;
        @SerializedName("phone")
        private String phone;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("session_id")
        private String sessionId;
        @SerializedName("picture")
        private String avatar;
        @SerializedName("mark_number")
        private String markNumber;
        @SerializedName("name")
        private String name;
        /**
         * The chat account password, used to sign in to the chat server.
         */
        @SerializedName("password")
        private String password;
        /**
         * Uses the same codes as DoctorInfo.doctorSex under a different field name, and is 0 when
         * the key is absent.
         */
        @SerializedName("sex")
        private int sex;
        @SerializedName("birthday")
        private String birthday;
        /**
         * An int code, not a boolean. Test == 2 for an existing friend, since 1 means only a
         * pending request.
         */
        @SerializedName("is_friend")
        private int isFriend;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMarkNumber() {
            return markNumber;
        }

        public void setMarkNumber(String markNumber) {
            this.markNumber = markNumber;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Has no setter, so the chat password comes only from parsing.
         */
        public String getPassword() {
            return password;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public int getIsFriend() {
            return isFriend;
        }
    }
}
