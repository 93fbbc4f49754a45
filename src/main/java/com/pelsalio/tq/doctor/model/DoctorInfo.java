/*
 * Holds the signed-in account's profile in one Gson-mapped object used for server answers and for
 * local storage. Each SerializedName key is therefore part of a stored format, and renaming one
 * drops that value from records saved earlier. Most fields have a plain getter and setter.
 * getTypeName and the sex name pair turn stored codes into display text, using
 * JobTitle.JobTitleType for the account kind and PatientInfo.sexList for the sex.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in doctor's record (a doctor, a nurse, a hospital or a company account; see
 * JobTitle.JobTitleType). DoctorLogic keeps it as JSON, so the keys below are also the stored
 * form. Sex uses the codes of PatientInfo: 1 男, 2 女, 0 unset. status is the certification
 * state: 0 not certified (or waiting, once a proof image is set), 1 failed, 2 certified.
 */
public class DoctorInfo extends Base {

    /**
     * A String, unlike the int user ids of Comment and LikeStatus, so compare it with equals.
     */
    @SerializedName("user_id")
    private String userId;
    @SerializedName("mark_number")
    private String markNum;
    @SerializedName("phone")
    private String phone;
    /**
     * Only set on the phone during registration, so certification can sign in afterwards.
     */
    @SerializedName("password")
    private String password;
    /**
     * Holds a JobTitle.JobTitleType.type value, which getTypeName maps to a label.
     */
    @SerializedName("type_id")
    private int typeId;
    @SerializedName("name")
    private String doctorName;
    @SerializedName("nickname")
    private String nickName;
    /**
     * Has no int setter. setSexName is the only writer apart from parsing, and it takes the
     * display name.
     */
    @SerializedName("sex")
    private int doctorSex;
    @SerializedName("birthday")
    private String doctorBirthday;
    @SerializedName("hospital_id")
    private int hospitalId;
    @SerializedName("hospital_name")
    private String hospitalName;
    @SerializedName("province_id")
    private int provinceId;
    @SerializedName("city_id")
    private int cityId;
    @SerializedName("city_name")
    private String cityName;
    /**
     * The department fields read the hospital_room_* keys, so the stored JSON uses those names,
     * not department.
     */
    @SerializedName("hospital_room_id")
    private int departmentId;
    @SerializedName("hospital_room_pid")
    private int departmentPid;
    @SerializedName("hospital_room_name")
    private String departmentName;
    @SerializedName("title_id")
    private int titleId;
    @SerializedName("title_name")
    private String titleName;
    @SerializedName("company")
    private String company;
    @SerializedName("ceo")
    private String ceoName;
    @SerializedName("description")
    private String description;
    @SerializedName("award")
    private String award;
    @SerializedName("details")
    private String details;
    /**
     * Has no setter, so the value is filled only by parsing a server answer or a stored record.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("id_card")
    private String cardId;
    /**
     * Read this together with status, because status 0 alone cannot tell not certified from
     * waiting.
     */
    @SerializedName("prove_img")
    private String proveImg;

    /**
     * 用户类型名称, from typeId. An unknown type gives an empty string.
     */
    public String getTypeName() {
        // Compares typeId against the enum's int codes. An unset typeId of 0 matches none of them
        // and falls through.
        if (typeId == JobTitle.JobTitleType.DOCTOR.type) {
            return "医生";
        } else if (typeId == JobTitle.JobTitleType.NURSE.type) {
            return "护士";
        } else if (typeId == JobTitle.JobTitleType.HOSPITAL.type) {
            return "医院";
        } else if (typeId == JobTitle.JobTitleType.COMPANY.type) {
            return "企业";
        }
        // Unmatched codes such as 0 or 5 return an empty string, never null.
        return "";
    }

    /**
     * Code 1 gives 男 and 2 gives 女. Anything else gives an empty string.
     */
    public String getSexName() {
        // Example: doctorSex 2 passes the check 0 < 2 <= length and reads sexList[1]. A value of
        // 0, a negative value or one above the list length returns an empty string instead of
        // throwing an index error.
        return (doctorSex > 0 && doctorSex <= PatientInfo.sexList.length) ? PatientInfo.sexList[doctorSex - 1] : "";
    }

    /**
     * An unmatched name leaves the sex at 0.
     */
    public void setSexName(String sexName) {
        // Reset first, so that a name matching nothing, including null, clears any earlier code
        // instead of keeping it.
        doctorSex = 0;
        for (int i = 0; i < PatientInfo.sexList.length; i++) {
            if (PatientInfo.sexList[i].equals(sexName)) {
                // Stores the 1-based code, so a match at index 0 gives 1. This is the inverse of
                // the doctorSex - 1 in getSexName.
                doctorSex = i + 1;
                break;
            }
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMarkNum(String markNum) {
        this.markNum = markNum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Pairs with setPassword and returns null when nothing set the password.
     */
    public String getPwd() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getDoctorSex() {
        return doctorSex;
    }

    /**
     * Kept as text; no date format is checked here.
     */
    public String getDoctorBirthday() {
        return doctorBirthday;
    }

    public void setDoctorBirthday(String doctorBirthday) {
        this.doctorBirthday = doctorBirthday;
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

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public int getDepartmentPid() {
        return departmentPid;
    }

    public void setDepartmentPid(int departmentPid) {
        this.departmentPid = departmentPid;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCeoName() {
        return ceoName;
    }

    public void setCeoName(String ceoName) {
        this.ceoName = ceoName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getStatus() {
        return status;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getProveImg() {
        return proveImg;
    }

    public void setProveImg(String proveImg) {
        this.proveImg = proveImg;
    }
}
