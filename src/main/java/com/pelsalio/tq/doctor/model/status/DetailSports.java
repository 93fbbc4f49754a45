/*
 * Gson parses a sports record from a status's detail text into read-only fields. jibu arrives as a
 * number and defaults to 0 without its key. add_time is in seconds and needs multiplying by 1000
 * for Java millisecond time.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.model.Base;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Sports record (运动) read from a status detail. jibu is the step count.
 */
public class DetailSports extends Base {

    /**
     * Seconds since the epoch.
     */
    @SerializedName("add_time")
    private long addTime;
    @SerializedName("jibu")
    private int jibu;
    @SerializedName("location")
    private String location;
    /**
     * Null when the friends key is absent, not an empty list.
     */
    @SerializedName("friends")
    private List<FriendInfo> togetherFriends;

    public long getAddTime() {
        return addTime;
    }

    public int getJibu() {
        return jibu;
    }

    public String getLocation() {
        return location;
    }

    public List<FriendInfo> getTogetherFriends() {
        return togetherFriends;
    }
}
