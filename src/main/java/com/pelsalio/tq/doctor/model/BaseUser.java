/*
 * Gson-mapped user fields shared by the reply models. Each private field is filled from the JSON
 * key named in its SerializedName annotation, and plain getters and setters expose it.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * UserReplyNew.getReplyPart copies all five of these fields into a Reply.
 */
public class BaseUser extends Entity {

    @SerializedName("user_id")
    private String userId;
    /**
     * createTime is kept as a String here, while PatientInfo maps the same key to a long.
     */
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("nickname")
    private String nicky;
    @SerializedName("mark_number")
    private String markNo;
    @SerializedName("picture")
    private String pic;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getNicky() {
        return nicky;
    }

    public void setNicky(String nicky) {
        this.nicky = nicky;
    }

    public String getMarkNo() {
        return markNo;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

}
