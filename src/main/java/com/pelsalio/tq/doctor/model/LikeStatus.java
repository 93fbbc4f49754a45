/*
 * Holds one praise record as Gson parses it. It links a praise id, the praised status and the user
 * who gave the praise.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * One praise (点赞) of a status by a user.
 */
public class LikeStatus extends Base {

    @SerializedName("praise_id")
    private int likeId;
    @SerializedName("statuses_info_id")
    private int statusId;
    /**
     * An int, unlike the String user ids of DoctorInfo and FriendInfo, so comparing the two needs
     * a conversion.
     */
    @SerializedName("user_id")
    private int userId;

    public void setLikeId(int likeId) {
        this.likeId = likeId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
