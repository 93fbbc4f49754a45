/*
 * Callbacks to refresh a history status with a title, an unread count, and the UI.
 */
package com.pelsalio.tq.doctor.ui.activity.fragment.interf;

public interface OnFriendsFragListener {
    void refreshHistoryStatus(boolean isShow, String title);

    void updateUnreadLabel(int unreadCount);

    void refreshUI();
}
