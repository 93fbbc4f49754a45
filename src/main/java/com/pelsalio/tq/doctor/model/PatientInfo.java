/*
 * Gson model of a patient whose sex and diabetes type are stored as int codes. These codes are
 * translated to and from display names through the sexList and diabeteList tables. Code 0 means
 * unset and code n stands for entry n-1 of its table, so the name getters return an empty string
 * for 0 or an out-of-range code, and the name setters fall back to 0 for an unknown name. Equality
 * depends only on the id inherited from Entity.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

public class PatientInfo extends Entity implements Cloneable {

    public static final String[] sexList = { "男", "女" };
    /**
     * Order matters: each type's code is its index plus one, so reordering or inserting entries
     * changes what stored codes mean.
     */
    public static final String[] diabeteList = { "1型糖尿病",
            "2型糖尿病", "妊娠糖尿病", "其他", "无"};
    @SerializedName("name")
    private String patientName = "";
    @SerializedName("sex")
    private int patientSex = 0;
    @SerializedName("birthday")
    private String patientBirthday = "";
    @SerializedName("height")
    private String patientHeight = "";
    @SerializedName("weight")
    private String patientWeight = "";
    @SerializedName("type")
    private int diabeteType = 0;
    /**
     * Unlike BaseUser, create_time is read here as a long.
     */
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("import")
    private boolean isImport;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy through Object.clone: primitive fields are copied and referenced objects
        // are shared.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(this.getClass() != obj.getClass())
            return false;
        PatientInfo ptInfo = (PatientInfo) obj;
        // Two patients are equal when their ids are equal, whatever their other fields; getId() on
        // this object must not be null.
        if(!this.getId().equals(ptInfo.getId())){return false;}
        return true;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String userName) {
        this.patientName = userName;
    }

    public int getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(int sex) {
        this.patientSex = sex;
    }

    public String getPatientBirthday() {
        return patientBirthday;
    }

    public void setPatientBirthday(String birthDay) {
        this.patientBirthday = birthDay;
    }

    public String getPatientHeight() {
        return patientHeight;
    }

    public void setPatientHeight(String height) {
        this.patientHeight = height;
    }

    public String getPatientWeight() {
        return patientWeight;
    }

    public void setPatientWeight(String weight) {
        this.patientWeight = weight;
    }

    public int getDiabeteType() {
        return diabeteType;
    }

    public void setDiabeteType(int diabeteType) {
        this.diabeteType = diabeteType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isImport() {
        return isImport;
    }

    public void setImport(boolean anImport) {
        this.isImport = anImport;
    }
    public String getDiabeteTypeName(){
        // Valid codes run from 1 to diabeteList.length. For example, code 2 returns
        // diabeteList[1], while 0 or 6 returns an empty string.
        return (diabeteType < diabeteList.length+1 && diabeteType > 0)?diabeteList[diabeteType-1]:"";
    }
    public void setDiabeteTypeName(String diabeteTypeName){
        // Resetting first means an unmatched name leaves the code at 0; the name must not be null,
        // since equals is called on it.
        diabeteType = 0;
        for(int i = 0; i < diabeteList.length; i++){
            if(diabeteTypeName.equals(diabeteList[i])){
                // Stores the index plus one; for example, the name at index 3 becomes code 4.
                diabeteType = i + 1;
                break;
            }
        }
    }
    public String getSexName(){
        // Uses the same scheme with two entries: code 1 or 2 gives a name, and anything else gives
        // an empty string.
        return (patientSex < sexList.length+1 && patientSex > 0)?sexList[patientSex-1]:"";
    }

    public void setSexName(String sexName) {
        // As in setDiabeteTypeName, an unknown name leaves the code at 0 and a null name fails on
        // equals.
        patientSex = 0;
        for(int i = 0;i < sexList.length; i++){
            if(sexName.equals(sexList[i])){
                patientSex = i + 1;
                break;
            }
        }
    }
}
