/*
 * Turns a Unix time in seconds into a TimeShow. The TimeShow holds the date parts, a friendly day
 * and month and a relative age string such as "5分钟前". The friendly day is 今天 or 昨天 for today and
 * yesterday; otherwise it is the day number together with a Chinese month name. format() rebuilds
 * both the formatter and the TimeShow on every call and stores them in the shared static fields,
 * so each call returns a new object.
 */
package com.pelsalio.tq.doctor.util;

import com.pelsalio.tq.doctor.model.TimeShow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeHandle {
    private static SimpleDateFormat format;
    private static TimeShow timeShow;
    private static final String[] months = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
    private static final long ONE_MINUTE = 60000L;      // 一分钟有60秒
    private static final long ONE_HOUR = 3600000L;       // 一小时有60分钟
    private static final long ONE_DAY = 86400000L;        // 一天有24小时
    private static final long ONE_WEEK = 604800000L;       // 一星期有七天
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "个月前";
    private static final String ONE_YEAR_AGO = "年前";

    public static TimeShow format(long timeSmap) {
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The input is in seconds, so it is scaled to milliseconds here.
        Date date = new Date(timeSmap * 1000);
        timeShow = new TimeShow();
        String timestr = format.format(date);
        // These are fixed offsets into "yyyy-MM-dd HH:mm:ss": the year is 0-4, the month 5-7, the
        // day 8-10 and HH:mm 11-16.
        String year = timestr.substring(0, 4);
        String month = timestr.substring(5, 7);
        timeShow.setMounth(month);
        String day = timestr.substring(8, 10);
        timeShow.setDay(day);
        String minute = timestr.substring(11, 16);
        timeShow.setDayTime(minute);

        timeShow.setFriendDay(day);
        int iMonth = Integer.parseInt(month);
        if (iMonth > 0 && iMonth < 13) {
            // For example, month "03" gives index 2 and "三月".
            timeShow.setFriendMonth(months[iMonth - 1] + "月");
        }

        Calendar cal = Calendar.getInstance();
        if (cal.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(day) && (cal.get(Calendar.MONTH) + 1) == Integer.parseInt(month)
                && cal.get(Calendar.YEAR) == Integer.parseInt(year)) {
            timeShow.setFriendDay("今天");
            timeShow.setFriendMonth("");
        }

        // The calendar is moved back one day so the same comparison detects yesterday, across
        // month and year boundaries too.
        cal.add(Calendar.DAY_OF_MONTH, -1);

        if (cal.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(day) && (cal.get(Calendar.MONTH) + 1) == Integer.parseInt(month)
                && cal.get(Calendar.YEAR) == Integer.parseInt(year)) {
            timeShow.setFriendDay("昨天");
            timeShow.setFriendMonth("");
        }

        long delta = new Date().getTime() - date.getTime();
        // The seconds shown are 20 less than the time elapsed and are clamped at 1. For example,
        // 30 s gives "10秒前" and 10 s gives "1秒前". A time in the future also lands in this branch,
        // since its delta is negative.
        long s = toSeconds(delta) - 20;
        if (delta < ONE_MINUTE) {
            timeShow.setHomeStatusTime((s <= 0 ? 1 : s) + ONE_SECOND_AGO);
        } else if (delta < 45 * ONE_MINUTE) {
            long m = toMinutes(delta);
            timeShow.setHomeStatusTime((m <= 0 ? 1 : m) + ONE_MINUTE_AGO);
        } else if (delta < 24 * ONE_HOUR) {
            long h = toHours(delta);
            timeShow.setHomeStatusTime((h <= 0 ? 1 : h) + ONE_HOUR_AGO);
        } else if (delta < 48 * ONE_HOUR) {
            long h = toHours(delta);
            timeShow.setHomeStatusTime((h <= 0 ? 1 : h) + ONE_HOUR_AGO);
        } else if (delta < 30 * ONE_DAY) {
            long days = toDays(delta);
            timeShow.setHomeStatusTime((days <= 0 ? 1 : days) + ONE_DAY_AGO);
        } else if (delta < 336 * ONE_DAY) {
            long months = toMonths(delta);
            timeShow.setHomeStatusTime((months <= 0 ? 1 : months) + ONE_MONTH_AGO);
        } else {
            long years = toYears(delta);
            timeShow.setHomeStatusTime((years <= 0 ? 1 : years) + ONE_YEAR_AGO);
        }
        return timeShow;
    }

    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12L;
    }
}
