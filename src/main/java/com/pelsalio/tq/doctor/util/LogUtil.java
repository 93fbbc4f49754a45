package com.pelsalio.tq.doctor.util;

import android.util.Log;

public class LogUtil {

    /**
     * Gates only the overloads without a customizeSwitch parameter. Those overloads log whenever
     * their own flag is true, ignoring this one.
     */
    public static boolean logSwitch = true;

    /**
     * Used by every overload that takes no tag argument.
     */
    private static String tag = "tq_doctor_tag";

    /**
     * info log
     *
     * @param msg message
     */
    public static void i(String msg) {
        if (logSwitch) {
            Log.i(tag, msg);
        }
    }

    /**
     * error log
     *
     * @param msg message
     */
    public static void e(String msg) {
        if (logSwitch) {
            Log.e(tag, msg);
        }
    }

    /**
     * warn log
     *
     * @param msg message
     */
    public static void w(String msg) {
        if (logSwitch) {
            Log.w(tag, msg);
        }
    }

    /**
     * info log
     *
     * @param tag customize tag
     * @param msg message
     */
    public static void i(String tag, String msg) {
        if (logSwitch) {
            Log.i(tag, msg);
        }
    }

    /**
     * error log
     *
     * @param tag customize tag
     * @param msg message
     */
    public static void e(String tag, String msg) {
        if (logSwitch) {
            Log.e(tag, msg);
        }
    }

    /**
     * warn log
     *
     * @param tag customize tag
     * @param msg message
     */
    public static void w(String tag, String msg) {
        if (logSwitch) {
            Log.w(tag, msg);
        }
    }

    /**
     * info log
     *
     * @param msg             message
     * @param customizeSwitch customize log print switch
     */
    public static void i(String msg, boolean customizeSwitch) {
        // logSwitch is not consulted here, so this logs even when global logging is off.
        if (customizeSwitch) {
            Log.i(tag, msg);
        }
    }

    /**
     * error log
     *
     * @param msg             message
     * @param customizeSwitch customize log print switch
     */
    public static void e(String msg, boolean customizeSwitch) {
        if (customizeSwitch) {
            Log.e(tag, msg);
        }
    }

    /**
     * warn log
     *
     * @param msg             message
     * @param customizeSwitch customize log print switch
     */
    public static void w(String msg, boolean customizeSwitch) {
        if (customizeSwitch) {
            Log.w(tag, msg);
        }
    }

    /**
     * info log
     *
     * @param tag             customize tag
     * @param msg             message
     * @param customizeSwitch customize log print switch
     */
    public static void i(String tag, String msg, boolean customizeSwitch) {
        if (customizeSwitch) {
            Log.i(tag, msg);
        }
    }

    /**
     * error log
     *
     * @param tag             customize tag
     * @param msg             message
     * @param customizeSwitch customize log print switch
     */
    public static void e(String tag, String msg, boolean customizeSwitch) {
        if (customizeSwitch) {
            Log.e(tag, msg);
        }
    }

    /**
     * warn log
     *
     * @param tag             customize tag
     * @param msg             message
     * @param customizeSwitch customize log print switch
     */
    public static void w(String tag, String msg, boolean customizeSwitch) {
        if (customizeSwitch) {
            Log.w(tag, msg);
        }
    }

}
