/*
 * Holds one community post list item as Gson parses it, with its id inherited from Entity and
 * getters only. It has the same fields as Consultation, except that message replaces the tag
 * fields.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A community post in a list. head is the author's avatar and pic the post's cover image.
 * Counts arrive as text. message is the number of new replies, as text.
 */
public class Post extends Entity {

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * picture fills head and image fills pic, the same pairing as in Consultation.
     */
    @SerializedName("picture")
    private String head;
    @SerializedName("image")
    private String pic;
    /**
     * Text, so parse it before testing for new replies. It is null when the key is absent.
     */
    @SerializedName("message")
    private String message;
    /**
     * The four counts are strings as sent, and a missing key leaves null rather than 0.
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

    public String getMessage() {
        return message;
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
