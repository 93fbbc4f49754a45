/*
 * Gson fills a section and, recursively, the Section objects in its children list, producing a
 * tree of whatever depth the server sends. Identity rests only on id. Two sections with the same
 * id but different names, parents or hospitals are therefore equal in sets and maps. The
 * three-argument constructor builds such a lookup object with no name.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A hospital section (科室). Top-level sections have pid 0 and carry their sub-sections in
 * children; a sub-section's pid is its parent's id.
 */
public class Section extends Base implements ChooseListItem {

    @SerializedName("id")
    private int id;
    @SerializedName("pid")
    private int pid;
    @SerializedName("hospital_id")
    private int hospitalId;
    @SerializedName("name")
    private String name;
    @SerializedName("children")
    private List<Section> subSections;

    public Section() {
    }

    /**
     * Leaves name and children null. That is enough for equals and hashCode, which read only id.
     */
    public Section(int hospitalId, int pid, int id) {
        this.hospitalId = hospitalId;
        this.pid = pid;
        this.id = id;
    }

    /**
     * Sections are equal when their ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Section))
            return false;
        return id == ((Section) o).id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, since both depend only on id.
        return id;
    }

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<Section> getSubSections() {
        return subSections;
    }
}
