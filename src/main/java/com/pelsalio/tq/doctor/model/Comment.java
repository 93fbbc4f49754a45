/*
 * Carries one status comment as Gson parses it. It links a comment id, the author, the user being
 * answered and the status the comment belongs to. Every field can be changed through a setter.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a status. userId wrote it; replyId is the user it answers, 0 for a comment on the
 * status itself.
 */
public class Comment extends Base {

    @SerializedName("comment_id")
    private int commentId;
    /**
     * Holds the author. replyId holds the addressee, so a reply names two users while a plain
     * comment names only this one.
     */
    @SerializedName("comment_user_id")
    private int userId;
    @SerializedName("reply_user_id")
    private int replyId;
    /**
     * Uses the same key as LikeStatus.statusId and holds the id of the status the comment belongs
     * to.
     */
    @SerializedName("statuses_info_id")
    private int statusId;
    @SerializedName("content")
    private String content;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
