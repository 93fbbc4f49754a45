/*
 * Carries one page of the status feed as Gson parses it: three parallel lists plus the two paging
 * values big and flush_time. It has getters only and, unlike the other models, does not extend
 * Base.
 */
package com.pelsalio.tq.doctor.model;

import com.pelsalio.tq.doctor.model.status.Status;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of statuses (动态). big and flush_time are handed back with the next page's request;
 * comments and praises belong to the statuses of the page.
 */
public class GetStatusResult {

    /**
     * Comments and praises are flat lists rather than nested in their statuses. Each entry names
     * its status by statusId, so they are matched to statuses by that id.
     */
    @SerializedName("statuses")
    private List<Status> status;
    @SerializedName("comments")
    private List<Comment> comments;
    @SerializedName("praises")
    private List<LikeStatus> likeStatus;
    @SerializedName("big")
    private int big;
    /**
     * Seconds since the epoch.
     */
    @SerializedName("flush_time")
    private long lastFlushTime;

    public List<Status> getStatus() {
        return status;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<LikeStatus> getLikeStatus() {
        return likeStatus;
    }

    public int getBig() {
        return big;
    }

    public long getLastFlushTime() {
        return lastFlushTime;
    }
}
