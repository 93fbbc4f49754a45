/*
 * Holds one consultation list item as Gson parses it from a ConsultationList page. Its string id
 * comes from Entity, and its fields are exposed through getters only, since it has no setters.
 * Display counts stay as strings, so a caller must parse them before doing any arithmetic.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A consultation (资讯) in a list. head is the author's avatar, pic the cover image and tagId
 * the consultation type shown by UIHelper.showConsultType. Counts arrive as text.
 */
public class Consultation extends Entity {

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * The key picture fills head (the avatar) and the key image fills pic (the cover). The field
     * names differ from the keys, so go by the annotations when changing either side.
     */
    @SerializedName("picture")
    private String head;
    @SerializedName("image")
    private String pic;
    /**
     * tagId selects the type. tagName is the text the server sends with it.
     */
    @SerializedName("tag_id")
    private int tagId;
    @SerializedName("tag_name")
    private String tagName;
    /**
     * These are kept as String, so a missing key leaves null rather than 0.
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

    public String getDescription() {
        return description;
    }

    public String getHead() {
        return head;
    }

    public String getPic() {
        return pic;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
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
