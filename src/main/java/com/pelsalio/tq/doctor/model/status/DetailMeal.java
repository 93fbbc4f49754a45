/*
 * Gson parses a meal record from a status's detail text into read-only fields. type stays a
 * String, so comparing it with a meal code such as "2" needs equals, not ==. add_time is in
 * seconds and needs multiplying by 1000 for Java millisecond time.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.model.Base;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Meal record (饮食) read from a status detail. type is the meal, "1" to "4".
 */
public class DetailMeal extends Base {

    /**
     * Seconds since the epoch.
     */
    @SerializedName("add_time")
    private long addTime;
    @SerializedName("type")
    private String type;
    @SerializedName("location")
    private String location;
    @SerializedName("remark")
    private String remark;
    /**
     * The friends key fills togetherFriends with FriendInfo objects. This list and pictureList are
     * null when their keys are absent.
     */
    @SerializedName("friends")
    private List<FriendInfo> togetherFriends;
    @SerializedName("picture_list")
    private List<PictureInfo> pictureList;

    public long getAddTime() {
        return addTime;
    }

    public String getType() {
        return type;
    }

    public String getLocation() {
        return location;
    }

    public String getRemark() {
        return remark;
    }

    public List<FriendInfo> getTogetherFriends() {
        return togetherFriends;
    }

    public List<PictureInfo> getPictureList() {
        return pictureList;
    }
}
