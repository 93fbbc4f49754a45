/*
 * Declares a click flag that list view item models both report and set.
 */
package com.pelsalio.tq.doctor.ui.model;

/**
 * ListView的Item基础Model
 */
public interface IListItem {

    /**
     * @return 是否可进行点击事件和长按事件
     */
    boolean isClickable();

    void setClickable(boolean clickable);

}
