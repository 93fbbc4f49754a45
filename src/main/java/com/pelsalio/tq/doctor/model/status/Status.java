/*
 * Gson reads one entry of a status list. statusDetail holds JSON as a plain String, so it needs a
 * second parse into the Detail class chosen by statusType; for example, a sport entry goes into
 * DetailSports. A service entry is plain text and is not JSON. Missing keys leave the ids at 0 and
 * the text fields null.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.model.Base;
import com.google.gson.annotations.SerializedName;

/**
 * One status (动态) as the status lists return it. statusType is xuetang, sport, medicine, food,
 * service or case; statusDetail is the JSON text of the matching Detail record (the text of
 * the service message for service).
 */
public class Status extends Base {

    @SerializedName("statuses_info_id")
    private int statusId;
    @SerializedName("type")
    private String statusType;
    @SerializedName("detail")
    private String statusDetail;
    @SerializedName("nickname")
    private String nickName;
    @SerializedName("picture")
    private String headImg;
    @SerializedName("user_id")
    private int userId;
    /**
     * Seconds since the epoch.
     */
    @SerializedName("add_time")
    private long addTime;

    public int getStatusId() {
        return statusId;
    }

    public String getStatusType() {
        return statusType;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getUserId() {
        return userId;
    }

    public long getAddTime() {
        return addTime;
    }
}
