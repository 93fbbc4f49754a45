/*
 * Holds the detail of one consultation as Gson parses it, with its id inherited from Entity.
 * Author, creation time, HTML body, the current user's praise and collection flags and the text
 * counts are all read through getters. With no setters, an instance reflects exactly one server
 * answer.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * The detail of one consultation. content is HTML. praise and collection are non-zero when
 * the current user has praised or collected it. Counts arrive as text.
 */
public class ConsultationInfo extends Entity {

    @SerializedName("title")
    private String title;
    @SerializedName("tag_id")
    private int tagId;
    @SerializedName("tag_name")
    private String tagName;
    /**
     * Uses the same picture key as Consultation.head and holds the author's avatar. nicky holds
     * the author's nickname.
     */
    @SerializedName("picture")
    private String head;
    @SerializedName("nickname")
    private String nicky;
    /**
     * Kept as the server's text; nothing here parses it into a date.
     */
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("content")
    private String content;
    /**
     * Test this with != 0 rather than == 1, since any non-zero value counts as set. A missing key
     * leaves 0, which reads as not praised.
     */
    @SerializedName("praise")
    private int praise;
    @SerializedName("collection")
    private int collection;
    /**
     * The counts are strings, so a missing key leaves null, not 0.
     */
    @SerializedName("show_count")
    private String showCount;
    @SerializedName("praise_count")
    private String praiseCount;
    @SerializedName("comment_count")
    private String commentCount;
    @SerializedName("collection_count")
    private String collectionCount;

    public String getTitle() {
        return title;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getHead() {
        return head;
    }

    public String getNicky() {
        return nicky;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public int getPraise() {
        return praise;
    }

    public int getCollection() {
        return collection;
    }

    public String getShowCount() {
        return showCount;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getCollectionCount() {
        return collectionCount;
    }
}
