/*
 * Models one choosable job title together with the account kind it belongs to. JobTitleType
 * defines the int codes for account kinds that DoctorInfo.getTypeName reads.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A job title (职称). type is the kind of user the title belongs to, one of the JobTitleType
 * values.
 */
public class JobTitle extends Base implements ChooseListItem {

    /**
     * 用户类型. type is the value sent as type_id at registration and stored in DoctorInfo.
     */
    public enum JobTitleType {
        /**
         * These numbers are sent and stored, so changing a value breaks records saved earlier,
         * while reordering the constants does not.
         */
        DOCTOR(1), NURSE(2), HOSPITAL(3), COMPANY(4);

        public final int type;

        JobTitleType(int type) {
            this.type = type;
        }
    }

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * Holds a JobTitleType.type value, so titles can be filtered by the chosen account kind.
     */
    @SerializedName("type")
    private int type;

    public JobTitle() {
    }

    /**
     * Builds a probe that holds only id and type, leaving name null.
     */
    public JobTitle(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
