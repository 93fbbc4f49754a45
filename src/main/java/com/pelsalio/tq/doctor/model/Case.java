/*
 * Gson model of a medical case record. The annotations map JSON keys onto fields with different
 * names, for example folder_id into patientId. Besides getters and setters, it turns the treatment
 * code into a display name and a drawable, and turns the parallel photo id and url lists into
 * ImageItem objects for a grid adapter. A Case built in code starts with empty strings and ids of
 * 0.
 */
package com.pelsalio.tq.doctor.model;

import android.content.Context;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.ItemGridAdapter;
import com.pelsalio.tq.doctor.base.CWApplication;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One case (病历) of a patient. The treatment type is a 1-based code into the treat_types string
 * array; 0 means unset. Photos arrive as two parallel lists, ids and urls.
 */
public class Case extends Entity implements Cloneable {

    /**
     * Type images in code order: code 1 uses treat_1, code 10 uses treat_10.
     */
    private static final int[] treatTypeImgs = {R.drawable.treat_1, R.drawable.treat_2,
            R.drawable.treat_3, R.drawable.treat_4, R.drawable.treat_5, R.drawable.treat_6,
            R.drawable.treat_7, R.drawable.treat_8, R.drawable.treat_9, R.drawable.treat_10};

    @SerializedName("folder_id")
    private String patientId;
    /**
     * 1-based, so the index into both treat_types and treatTypeImgs is treatType - 1.
     */
    @SerializedName("type")
    private int treatType = 0;
    @SerializedName("hospital_id")
    private int hospitalId = 0;
    @SerializedName("hospital_name")
    private String hospitalName = "";
    @SerializedName("province_id")
    private int provinceId = 0;
    @SerializedName("city_id")
    private int cityId = 0;
    @SerializedName("city_name")
    private String cityName = "";
    @SerializedName("hospital_room_id")
    private int sectionId = 0;
    @SerializedName("hospital_room_pid")
    private int sectionPid = 0;
    @SerializedName("hospital_room_name")
    private String sectionName = "";
    @SerializedName("doctor_name")
    private String doctor = "";
    /**
     * yyyy-MM-dd, as the date dialog writes it.
     */
    @SerializedName("date")
    private String treatDate = "";
    @SerializedName("details")
    private String details = "";
    /**
     * Seconds since the epoch.
     */
    @SerializedName("create_time")
    private long createTime;
    /**
     * Index i here pairs with index i in photoUrlList, and getPhotoDetailList relies on that
     * pairing.
     */
    @SerializedName("pic_id")
    private List<String> photoIdList;
    @SerializedName("pic_url")
    private List<String> photoUrlList;

    /**
     * Shallow copy. The photo lists are shared until a setter replaces them.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 诊疗类型名称. An unset or unknown code gives an empty string.
     */
    public String getTreatTypeName() {
        // Looked up through the application context on every call. Code 3 gives names[2]; code 11
        // with ten names gives an empty string.
        String[] names = CWApplication.context().getResources().getStringArray(R.array.treat_types);
        return (treatType > 0 && treatType <= names.length) ? names[treatType - 1] : "";
    }

    /**
     * Drawable of the treatment type, or -1 for an unset or unknown code.
     */
    public int getTreatTypeImg() {
        // -1 is not a resource id, so callers test for it before setting an image. Code 10 gives
        // treat_10 and code 0 gives -1. The bound is this array's length, which can differ from
        // the length of treat_types.
        return (treatType > 0 && treatType <= treatTypeImgs.length) ? treatTypeImgs[treatType - 1] : -1;
    }

    /**
     * The server photos as picture items, pairing the id and url lists by position. A missing
     * list gives an empty result.
     */
    public List<ImageItem> getPhotoDetailList() {
        List<ImageItem> images = new ArrayList<ImageItem>();
        if (photoIdList == null || photoUrlList == null) {
            return images;
        }
        // Pairs only up to the shorter list: 3 ids and 2 urls give 2 items, and the third id is
        // dropped.
        int size = Math.min(photoIdList.size(), photoUrlList.size());
        for (int i = 0; i < size; i++) {
            ImageItem item = new ImageItem();
            item.imageId = photoIdList.get(i);
            item.sourcePath = photoUrlList.get(i);
            // The server url doubles as the thumbnail, so adapters that prefer thumbnailPath load
            // the same address.
            item.thumbnailPath = photoUrlList.get(i);
            // Marks the item as a server photo rather than a local file.
            item.isFromLocal = false;
            images.add(item);
        }
        return images;
    }

    /**
     * A grid adapter over the case's photos, or null when it has none.
     */
    public ItemGridAdapter getPhotoAdapter(Context context) {
        List<ImageItem> images = getPhotoDetailList();
        // getPhotoDetailList never returns null, so a size of 0 is the only empty case.
        return images.size() == 0 ? null : new ItemGridAdapter(context, images);
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public int getTreatType() {
        return treatType;
    }

    public void setTreatType(int treatType) {
        this.treatType = treatType;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getSectionPid() {
        return sectionPid;
    }

    public void setSectionPid(int sectionPid) {
        this.sectionPid = sectionPid;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getTreatDate() {
        return treatDate;
    }

    public void setTreatDate(String treatDate) {
        this.treatDate = treatDate;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * There is no setter; only deserialization sets this value.
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Replacing one list without the other can leave them with different lengths, and pairing then
     * stops at the shorter one.
     */
    public void setPhotoIdList(List<String> photoIdList) {
        this.photoIdList = photoIdList;
    }

    public void setPhotoUrlList(List<String> photoUrlList) {
        this.photoUrlList = photoUrlList;
    }
}
