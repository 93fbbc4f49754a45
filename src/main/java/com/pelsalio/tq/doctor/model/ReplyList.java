/*
 * Gson fills praise and the re list for one page of replies. When the keys are absent, praise
 * stays 0, which reads as not praised, and list stays null.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of replies, from the re array. praise is non-zero when the current user has already
 * praised the content the replies belong to.
 */
public class ReplyList extends Base implements ListBase<Reply> {

    @SerializedName("praise")
    private int praise;

    @SerializedName("re")
    private List<Reply> list;

    public int getPraise() {
        return praise;
    }

    @Override
    public List<Reply> getList() {
        return list;
    }
}
