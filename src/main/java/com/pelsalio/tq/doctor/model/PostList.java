/*
 * Gson fills one page of posts: the re array becomes list, which getList hands out through
 * ListBase. count is read alongside it, and list stays null when the response has no re key.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of posts, from the re array. count is the number of matches of a search.
 */
public class PostList extends Base implements ListBase<Post> {

    @SerializedName("count")
    private int count;

    @SerializedName("re")
    private List<Post> list;

    public int getCount() {
        return count;
    }

    @Override
    public List<Post> getList() {
        return list;
    }
}
