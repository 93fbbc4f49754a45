/*
 * Base class that gives list and detail models such as Consultation and Post a single Gson-mapped
 * id, which they read and write as a String.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A model with a server id. The id is kept as a string whether the JSON sends a string or a
 * number.
 */
public class Entity extends Base {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
