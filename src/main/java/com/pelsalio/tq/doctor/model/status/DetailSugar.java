/*
 * Gson parses a blood sugar record from a status's detail text into read-only fields. sugarValue
 * is a float, while timeType stays text, so the fasting case is the String "1" rather than a
 * number. add_time is in seconds and needs multiplying by 1000 for millisecond time.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.model.Base;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Blood sugar record (血糖) read from a status detail. timeType 1 is fasting, which has the
 * lower upper bound in StatusDataSugar.getSugarFlag.
 */
public class DetailSugar extends Base {

    /**
     * Seconds since the epoch.
     */
    @SerializedName("add_time")
    private long addTime;
    /**
     * mmol/L
     */
    @SerializedName("value")
    private float sugarValue;
    @SerializedName("time_type")
    private String timeType;
    @SerializedName("remark")
    private String remark;
    /**
     * Null when the record has no picture_list key.
     */
    @SerializedName("picture_list")
    private List<PictureInfo> pictureList;

    public long getAddTime() {
        return addTime;
    }

    public float getSugarValue() {
        return sugarValue;
    }

    public String getTimeType() {
        return timeType;
    }

    public String getRemark() {
        return remark;
    }

    public List<PictureInfo> getPictureList() {
        return pictureList;
    }
}
