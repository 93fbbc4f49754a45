/*
 * Gson reads one medicine into read-only fields. medicineType defaults to 0 when the type key is
 * absent; that is not 1, so the item counts as an injection measured in u. The amount yl stays
 * text: for example, "2" with type 1 reads as 2 颗.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.model.Base;
import com.google.gson.annotations.SerializedName;

/**
 * One medicine of a medicine record. medicineType 1 is a pill, counted in 颗; any other type
 * is an injection, counted in u.
 */
public class DetailMediItem extends Base {

    @SerializedName("type")
    private int medicineType;
    @SerializedName("yl")
    private String medicineCount;
    @SerializedName("remark")
    private String remark;
    @SerializedName("img")
    private String imgUrl;

    public int getMedicineType() {
        return medicineType;
    }

    public String getMedicineCount() {
        return medicineCount;
    }

    public String getRemark() {
        return remark;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
