/*
 * Gson model for three counters read from the JSON keys post, comment and check; each stays zero
 * when its key is absent.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

public class CountMessage extends Base {

    /**
     * The field names differ from the JSON keys; the annotation, not the field name, decides which
     * key is read.
     */
    @SerializedName("post")
    private int postReplyCount;

    @SerializedName("comment")
    private int commentReplyCount;

    @SerializedName("check")
    private int checkUnqualify;

    public int getPostReplyCount() {
        return postReplyCount;
    }

    public void setPostReplyCount(int postReplyCount) {
        this.postReplyCount = postReplyCount;
    }

    public int getCommentReplyCount() {
        return commentReplyCount;
    }

    public void setCommentReplyCount(int commentReplyCount) {
        this.commentReplyCount = commentReplyCount;
    }

    public int getCheckUnqualify() {
        return checkUnqualify;
    }

    public void setCheckUnqualify(int checkUnqualify) {
        this.checkUnqualify = checkUnqualify;
    }
}
