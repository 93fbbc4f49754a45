/*
 * Wraps a list of Category so it can be passed around as a ListBase; getList and getPostList
 * return the same list.
 */
package com.pelsalio.tq.doctor.model;

import java.util.List;

public class CategoryList extends Base implements ListBase<Category> {

    private List<Category> postList;

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public CategoryList(List<Category> _postList) {
        setPostList(_postList);
    }

    public List<Category> getPostList() {
        return postList;
    }

    public void setPostList(List<Category> postList) {
        this.postList = postList;
    }

    @Override
    public List<Category> getList() {
        return postList;
    }
}
