/*
 * Formats a millisecond timestamp as "yyyy-MM-dd", as "HH:mm:ss" or with a pattern the caller
 * supplies. Unlike TimeHandle.format, the input is in milliseconds, not seconds. The first two
 * methods build a new formatter on each call.
 */
package com.pelsalio.tq.doctor.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
    public static String getDate(long timeSmap){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(timeSmap);
        return format.format(date);
    }

    public static String getTime(long timeSmap){
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(timeSmap);
        return format.format(date);
    }
    public static String getTime(long timeSmap,SimpleDateFormat format ){
        Date date = new Date(timeSmap);
        return format.format(date);
    }
}
