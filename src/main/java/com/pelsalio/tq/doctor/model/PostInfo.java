/*
 * Gson fills a post's detail from JSON, setting each field from the key named in its
 * @SerializedName. The class offers only getters, so a parsed post cannot be changed. A key
 * missing from the response leaves its field null, or 0 for praise and collection. A missing flag
 * therefore reads the same as not praised or not collected.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * The detail of one post. content is HTML. praise and collection are non-zero when the
 * current user has praised or collected the post. Counts arrive as text.
 */
public class PostInfo extends Entity {

    @SerializedName("title")
    private String title;
    @SerializedName("category_name")
    private String categoryName;
    /**
     * The author's image is read from the picture key, even though the field is called head.
     */
    @SerializedName("picture")
    private String head;
    @SerializedName("nickname")
    private String nicky;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("content")
    private String content;
    @SerializedName("praise")
    private int praise;
    @SerializedName("collection")
    private int collection;
    /**
     * The four counts stay as the text the server sent and are null when their key is absent.
     * Callers that need numbers must parse them and allow for null.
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

    public String getCategoryName() {
        return categoryName;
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
