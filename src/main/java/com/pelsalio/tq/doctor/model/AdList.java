/*
 * Holds the list passed in without copying it, and no method replaces it after construction; a
 * null list stays null.
 */
package com.pelsalio.tq.doctor.model;

import java.util.List;

/**
 * Wraps a list given at construction, so the banner list can be cached as one object. getList and
 * getAdList return that same reference.
 */
public class AdList extends Base implements ListBase<AdInfo> {

    private List<AdInfo> adList;

    public AdList(List<AdInfo> _adList) {
        this.adList = _adList;
    }

    public List<AdInfo> getAdList() {
        return adList;
    }

    @Override
    public List<AdInfo> getList() {
        return adList;
    }
}
