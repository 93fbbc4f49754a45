/*
 * Gson-mapped picture reference holding three ids and big, middle and small image URLs. The fields
 * have package access, so classes in this package can reach them directly as well as through the
 * accessors. DetailMedicine.getPictureList builds instances by hand, setting the same URL in all
 * three sizes and leaving the ids at 0.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.model.Base;
import com.google.gson.annotations.SerializedName;

public class PictureInfo extends Base
{
    @SerializedName("statuses_picture_id")
    int stausPictureId;
    @SerializedName("picture_id")
    int pictureId;
    @SerializedName("statuses_info_id")
    int statusInfoId;
    /**
     * The three URL fields are independent; nothing here falls back to another size when one of
     * them is null.
     */
    @SerializedName("picture_big")
    String bigPictureUrl;
    @SerializedName("picture_middle")
    String middlePictureUrl;
    @SerializedName("picture_small")
    String smallPictureUrl;

    public int getStausPictureId()
    {
        return stausPictureId;
    }


    public void setStausPictureId(int stausPictureId)
    {
        this.stausPictureId = stausPictureId;
    }


    public int getPictureId()
    {
        return pictureId;
    }


    public void setPictureId(int pictureId)
    {
        this.pictureId = pictureId;
    }


    public int getStatusInfoId()
    {
        return statusInfoId;
    }


    public void setStatusInfoId(int statusInfoId)
    {
        this.statusInfoId = statusInfoId;
    }


    public String getBigPictureUrl()
    {
        return bigPictureUrl;
    }


    public void setBigPictureUrl(String bigPictureUrl)
    {
        this.bigPictureUrl = bigPictureUrl;
    }


    public String getMiddlePictureUrl()
    {
        return middlePictureUrl;
    }


    public void setMiddlePictureUrl(String middlePictureUrl)
    {
        this.middlePictureUrl = middlePictureUrl;
    }


    public String getSmallPictureUrl()
    {
        return smallPictureUrl;
    }


    public void setSmallPictureUrl(String smallPictureUrl)
    {
        this.smallPictureUrl = smallPictureUrl;
    }

}
