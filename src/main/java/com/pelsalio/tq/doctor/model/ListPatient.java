/*
 * Gson model of one page of patients. count_page fills page and the re array fills patients, which
 * are returned both by getPatients and by getList as a ListBase.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListPatient extends Base implements ListBase<PatientInfo> {

    @SerializedName("count_page")
    private int page;

    /**
     * Null when re is missing, so getList can return null.
     */
    @SerializedName("re")
    private List<PatientInfo> patients;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<PatientInfo> getPatients() {
        return patients;
    }

    public void setPatients(List<PatientInfo> patients) {
        this.patients = patients;
    }

    @Override
    public List<PatientInfo> getList() {
        return patients;
    }
}
