/*
 * Gson model of one banner. The annotations bind the JSON keys title, image and url to fields that
 * have no setters, so only deserialization fills them.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * One community banner: its picture and the page it leads to.
 */
public class AdInfo extends Entity {

    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("url")
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
