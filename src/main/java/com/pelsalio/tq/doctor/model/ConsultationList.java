/*
 * Wraps one page of consultations for the ListBase paging code. It maps the re key to the list and
 * keeps the search match total beside it.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of consultations, from the re array. count is the number of matches of a search.
 */
public class ConsultationList extends Base implements ListBase<Consultation> {

    /**
     * Gson leaves 0 when the key is absent.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("re")
    private List<Consultation> list;

    public int getCount() {
        return count;
    }

    /**
     * Returns the parsed list itself, which is null when the answer has no re key.
     */
    @Override
    public List<Consultation> getList() {
        return list;
    }
}
