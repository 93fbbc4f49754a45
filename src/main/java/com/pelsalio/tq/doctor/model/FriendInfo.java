/*
 * Holds one contact as parsed from the server and as kept locally. Identity rests on username
 * alone, so hash sets and list lookups match on the user id whatever the other fields hold. The
 * transient checked flag carries picker state in the same object without reaching the JSON. Every
 * field has a getter and setter, so an instance can be refreshed in place.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A friend, or any other user shown by id. username is the user's id, which is also the chat
 * account name. Stored by FriendDao, one row per field. Sex uses 1 男, 2 女. type is the friend
 * relation (1, 2 and 3 mean friends); userType 0 is a patient user and 1 a doctor.
 */
public class FriendInfo extends Base {

    /**
     * The user_id key maps to username. equals and hashCode read this field, so changing it while
     * the object is in a HashSet or used as a HashMap key makes it unreachable there.
     */
    @SerializedName("user_id")
    private String username;
    @SerializedName("mark_number")
    private String markNumber;
    @SerializedName("sex")
    private int sex;
    @SerializedName("nickname")
    private String nick;
    @SerializedName("picture")
    private String avatarUrl;
    /**
     * 重新请求加好友的时间, in seconds.
     */
    @SerializedName("request_allowed_time")
    private long requestTime;
    /**
     * Values other than 1, 2 and 3 mean not a friend, and a missing key leaves 0.
     */
    @SerializedName("friend_type")
    private int type;
    @SerializedName("phone")
    private String phone;
    @SerializedName("user_type")
    private int userType;

    /**
     * Selection state of the contact pickers; neither parsed nor stored.
     */
    private transient boolean checked;

    /**
     * Friends are equal when their usernames are equal, so a probe holding only the username finds
     * the stored friend.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof FriendInfo))
            return false;
        String other = ((FriendInfo) o).username;
        // Null-safe: two instances with no username are equal, while a null username never equals
        // a non-null one.
        return username == null ? other == null : username.equals(other);
    }

    @Override
    public int hashCode() {
        // A null username hashes to 0, which stays consistent with equals treating two nulls as
        // equal.
        return username == null ? 0 : username.hashCode();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMarkNumber() {
        return markNumber;
    }

    public void setMarkNumber(String markNumber) {
        this.markNumber = markNumber;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
