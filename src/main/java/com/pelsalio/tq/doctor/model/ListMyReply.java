/*
 * Gson model of one page of replies. count_page fills page and the re array fills replies, which
 * are exposed both through getUserReplies and through getList as a ListBase.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListMyReply extends Base implements ListBase<UserReplyNew> {

    @SerializedName("count_page")
    private int page;

    /**
     * Null when re is missing, so callers of getList and getUserReplies should expect that.
     */
    @SerializedName("re")
    private List<UserReplyNew> replies;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<UserReplyNew> getUserReplies() {
        return replies;
    }

    public void setUserReplies(List<UserReplyNew> replies) {
        this.replies = replies;
    }

    @Override
    public List<UserReplyNew> getList() {
        return replies;
    }
}
