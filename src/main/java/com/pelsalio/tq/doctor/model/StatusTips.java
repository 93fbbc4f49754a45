/*
 * Gson model for a status summary: a count, a last user id, and id arrays read from the comment
 * and praise keys. The arrays are stored and returned as the same references, so callers can
 * change them in place. They stay null when their keys are absent.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

public class StatusTips extends Base {

    @SerializedName("count")
    private int count;
    @SerializedName("last_user_id")
    private int lastUserId;
    @SerializedName("comment")
    private int[] commentIds;
    @SerializedName("praise")
    private int[] likeIds;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLastUserId() {
        return lastUserId;
    }

    public void setLastUserId(int lastUserId) {
        this.lastUserId = lastUserId;
    }

    public int[] getCommentIds() {
        return commentIds;
    }

    public void setCommentIds(int[] commentIds) {
        this.commentIds = commentIds;
    }

    public int[] getLikeIds() {
        return likeIds;
    }

    public void setLikeIds(int[] likeIds) {
        this.likeIds = likeIds;
    }
}
