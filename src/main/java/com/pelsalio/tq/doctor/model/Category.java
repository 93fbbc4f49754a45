/*
 * Holds one post category as Gson parses it from the id and name keys. Both fields are plain
 * mutable values with a getter and a setter each.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A community post category; its id is the catalog a post list is requested for.
 */
public class Category extends Base {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
