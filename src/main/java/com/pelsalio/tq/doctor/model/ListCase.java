/*
 * Wraps one page of a patient's Case records for the ListBase paging code. getList returns the
 * parsed re list, or null when that key is missing.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a patient's cases, from the re array.
 */
public class ListCase extends Base implements ListBase<Case> {

    @SerializedName("re")
    private List<Case> list;

    @Override
    public List<Case> getList() {
        return list;
    }
}
