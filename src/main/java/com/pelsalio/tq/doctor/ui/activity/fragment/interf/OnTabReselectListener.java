/*
 * Declares one no-argument callback, onTabReselect, for implementers to handle.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment.interf;

public interface OnTabReselectListener {
    void onTabReselect();
}
