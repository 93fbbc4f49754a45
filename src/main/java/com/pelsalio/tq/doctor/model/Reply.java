/*
 * Gson fills the content, c_nickname and two count keys, and BaseUser supplies the user fields.
 * Unlike the other models here, Reply has setters, so a parsed reply can be changed in place, for
 * example to raise a count after a local action.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A reply to a post or a consultation, or to another reply. cNicky is the nickname of the
 * user replied to, empty for a reply to the content itself. Counts arrive as text.
 */
public class Reply extends BaseUser {

    @SerializedName("content")
    private String content;
    /**
     * A null value means the c_nickname key was absent. That is a different case from the empty
     * value of a reply to the content itself.
     */
    @SerializedName("c_nickname")
    private String cNicky;
    @SerializedName("praise_count")
    private String praiseCount;
    @SerializedName("comment_count")
    private String commentCount;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getcNicky() {
        return cNicky;
    }

    public void setcNicky(String cNicky) {
        this.cNicky = cNicky;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
}
