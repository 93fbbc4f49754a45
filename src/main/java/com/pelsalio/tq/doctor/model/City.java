/*
 * Models one entry of the province and city pickers as Gson parses it. Identity rests on id alone,
 * so hash sets and list lookups match on id whatever the name or pid.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A province or a city. A province has pid 0; a city's pid is its province's id.
 */
public class City extends Base implements ChooseListItem {

    @SerializedName("id")
    private int id;
    @SerializedName("pid")
    private int pid;
    @SerializedName("name")
    private String name;

    public City() {
    }

    /**
     * Builds a probe that holds only pid and id, leaving name null. Because equals compares ids
     * only, the probe still equals a parsed City with the same id.
     */
    public City(int pid, int id) {
        this.pid = pid;
        this.id = id;
    }

    /**
     * Cities are equal when their ids are equal; name and pid are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof City))
            return false;
        return id == ((City) o).id;
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals: cities with equal ids get equal hashes.
        return id;
    }

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    @Override
    public String getName() {
        return name;
    }
}
