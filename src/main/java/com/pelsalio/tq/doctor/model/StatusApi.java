/*
 * Gson reads the status key into status. When the key is absent, status stays 0, which counts as
 * failed, not done.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a plain community action (praise, collect, delete, report, reply, post):
 * status 1 means done, anything else failed.
 */
public class StatusApi extends Base {

    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}
