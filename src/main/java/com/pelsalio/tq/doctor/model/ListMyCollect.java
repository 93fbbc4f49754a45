/*
 * Gson model for one page of collected posts. count_page fills page and the re array fills posts,
 * which getList also returns so the page can be used as a ListBase.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListMyCollect extends Base implements ListBase<PostNew> {

    @SerializedName("count_page")
    private int page;

    /**
     * Stays null if re is absent, so getList can return null.
     */
    @SerializedName("re")
    private List<PostNew> posts;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<PostNew> getPosts() {
        return posts;
    }

    public void setPosts(List<PostNew> posts) {
        this.posts = posts;
    }

    @Override
    public List<PostNew> getList() {
        return posts;
    }
}
