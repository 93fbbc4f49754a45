/*
 * A treatment type, either built directly from a code and name or read by Gson. Identity rests on
 * the code alone, so two instances with the same id and different names are equal.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A treatment type (诊疗类型): a 1-based code and its name.
 */
public class TreatType extends Base implements ChooseListItem {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    /**
     * Lets code build a type without JSON, for example new TreatType(1, name).
     */
    public TreatType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Treatment types are equal when their codes are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof TreatType))
            return false;
        return id == ((TreatType) o).id;
    }

    @Override
    public int hashCode() {
        // Returning the code keeps hashCode consistent with equals, which compares only id.
        return id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
