/*
 * Declares one callback that receives a search query string.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment.interf;

public interface OnSearchRequestListener {
    void onSearch(String query);
}
