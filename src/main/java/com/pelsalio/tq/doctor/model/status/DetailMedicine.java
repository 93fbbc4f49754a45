/*
 * Gson-mapped detail of a medicine record: ids, remark, add time, type, image URL, a "yl" amount
 * string, and a nested "medicine_list" of DetailMediItem entries. StatusDataMedicine parses this
 * class from JSON and formats addTime into its display time. getPictureList turns the nested items
 * into PictureInfo objects. Each object's three URL sizes share that item's single image URL.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.model.Base;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DetailMedicine extends Base
{
    private static final long serialVersionUID = -2798542103731069198L;
    @SerializedName("medicine_id")
    private int medicineId;
    @SerializedName("id")
    private int id;
    @SerializedName("uid")
    private int uid;
    @SerializedName("remark")
    private String remark;
    /**
     * A long value that StatusDataMedicine passes to TimeHandle.format when it builds the entry's
     * timeShow.
     */
    @SerializedName("add_time")
    private long addTime;
    @SerializedName("type")
    private int medicineType;
    @SerializedName("img")
    private String imgUrl;
    /**
     * Kept as a String as it arrives in the JSON, so no numeric parsing or range check happens
     * here.
     */
    @SerializedName("yl")
    private String medicineCount;

    /**
     * Builds a fresh list with one PictureInfo per item, in itemList order. The item's single
     * image URL is copied into the big, middle and small slots, and the ids stay at 0. A null
     * itemList gives an empty list rather than null. Adding to or removing from the returned list
     * does not change itemList; for example, two items give two PictureInfo objects, each with
     * identical URLs.
     */
    public List<PictureInfo> getPictureList()
    {
        List<PictureInfo> picList = new ArrayList<PictureInfo>();
        if (itemList != null)
        {
            for (DetailMediItem detailMediItem : itemList)
            {
                PictureInfo picItem = new PictureInfo();
                picItem.setBigPictureUrl(detailMediItem.getImgUrl());
                picItem.setMiddlePictureUrl(detailMediItem.getImgUrl());
                picItem.setSmallPictureUrl(detailMediItem.getImgUrl());
                picList.add(picItem);
            }
            return picList;
        }
        else
        {
            return picList;
        }

    }

    /**
     * Null when "medicine_list" is absent from the JSON; getPictureList handles that case, but
     * getItemList returns the null as is.
     */
    @SerializedName("medicine_list")
    private List<DetailMediItem> itemList;

    public List<DetailMediItem> getItemList()
    {
        return itemList;
    }

    public void setItemList(List<DetailMediItem> itemList)
    {
        this.itemList = itemList;
    }

    public int getMedicineId()
    {
        return medicineId;
    }

    public void setMedicineId(int medicineId)
    {
        this.medicineId = medicineId;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getUid()
    {
        return uid;
    }

    public void setUid(int uid)
    {
        this.uid = uid;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public long getAddTime()
    {
        return addTime;
    }

    public void setAddTime(long addTime)
    {
        this.addTime = addTime;
    }

    public int getMedicineType()
    {
        return medicineType;
    }

    public void setMedicineType(int medicineType)
    {
        this.medicineType = medicineType;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public String getMedicineCount()
    {
        return medicineCount;
    }

    public void setMedicineCount(String medicineCount)
    {
        this.medicineCount = medicineCount;
    }

}
