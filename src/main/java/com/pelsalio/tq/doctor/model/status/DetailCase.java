/*
 * Gson parses a case record from a status's detail text into read-only fields. add_time is in
 * seconds, so it must be multiplied by 1000 for Java millisecond time; for example, 1500000000
 * becomes 1500000000000L.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.model.Base;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Case record (病历) read from a status detail. zllx is the treatment type name and date the
 * treatment date.
 */
public class DetailCase extends Base {

    /**
     * Seconds since the epoch.
     */
    @SerializedName("add_time")
    private long addTime;
    @SerializedName("zllx")
    private String zllx;
    @SerializedName("date")
    private String date;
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

    public String getZllx() {
        return zllx;
    }

    public String getDate() {
        return date;
    }

    public String getRemark() {
        return remark;
    }

    public List<PictureInfo> getPictureList() {
        return pictureList;
    }
}
