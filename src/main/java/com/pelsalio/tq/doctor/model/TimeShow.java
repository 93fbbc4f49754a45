/*
 * A Serializable holder for the display strings of one status time. A formatter sets each form
 * through the setters, and views read them back through the getters. No field is derived from
 * another, so each form must be set on its own, and any form left unset stays null.
 */
package com.pelsalio.tq.doctor.model;

import java.io.Serializable;

/**
 * The display forms of one status time, filled by TimeHandle.format.
 */
public class TimeShow implements Serializable {

    /**
     * mounth and day have setters but no getters, so this class never hands them back out.
     */
    private String mounth;
    private String day;
    /**
     * HH:mm
     */
    private String dayTime;
    /**
     * The day of month, or 今天 / 昨天.
     */
    private String friendDay;
    /**
     * e.g. 三月; empty for today.
     */
    private String friendMonth;
    /**
     * e.g. 5分钟前.
     */
    private String homeStatusTime;

    public void setMounth(String mounth) {
        this.mounth = mounth;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public String getFriendDay() {
        return friendDay;
    }

    public void setFriendDay(String friendDay) {
        this.friendDay = friendDay;
    }

    public String getFriendMonth() {
        return friendMonth;
    }

    public void setFriendMonth(String friendMonth) {
        this.friendMonth = friendMonth;
    }

    public String getHomeStatusTime() {
        return homeStatusTime;
    }

    public void setHomeStatusTime(String homeStatusTime) {
        this.homeStatusTime = homeStatusTime;
    }
}
