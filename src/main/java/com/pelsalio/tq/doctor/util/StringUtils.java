/*
 * Null-tolerant string checks, int parsing, and relative time labels.
 */
package com.pelsalio.tq.doctor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * Exactly 11 digits, with 1 then 3 to 9 first. matches needs the whole string, so
     * "13812345678" passes and "+8613812345678" fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern URL = Pattern.compile("^https?://\\S+$", Pattern.CASE_INSENSITIVE);

    /**
     * The 15-digit form has no check digit, so any 15 digits pass.
     */
    private static final Pattern ID_CARD_15 = Pattern.compile("^\\d{15}$");

    private static final Pattern ID_CARD_18 = Pattern.compile("^\\d{17}[0-9Xx]$");

    /** 身份证第 1 至 17 位的加权因子 */
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** 加权和除以 11 的余数对应的校验码 */
    private static final char[] ID_CARD_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Lengths in milliseconds, matching System.currentTimeMillis.
     */
    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY = 86400000L;

    /**
     * null 或空串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 含有空白以外的字符
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * 两个字符串相同(都为 null 也算相同)
     */
    public static boolean StrIsEqual(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * 转为 int；null 或不是整数时为 0
     */
    public static int toInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        try {
            // Trimming lets " 12 " give 12. "1.5", "abc" and values beyond int range such as
            // "3000000000" throw and give 0.
            return Integer.parseInt(obj.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 是否为手机号：1 开头、第二位 3 至 9 的 11 位数字
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }

    /**
     * 是否为 http 或 https 网址
     */
    public static boolean isURL(String str) {
        return str != null && URL.matcher(str).matches();
    }

    /**
     * 是否为身份证号：15 位数字，或 17 位数字加校验码(数字或 X)且校验码正确
     */
    public static boolean isIDCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (ID_CARD_15.matcher(idCard).matches()) {
            return true;
        }
        if (!ID_CARD_18.matcher(idCard).matches()) {
            return false;
        }
        // For "12345678901234567" the weighted sum is 368. 368 % 11 is 5, and
        // ID_CARD_CHECK_CODES[5] is '7', so "123456789012345677" passes and any other last
        // character fails.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        // toUpperCase lets a lowercase x match 'X'.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CARD_CHECK_CODES[sum % 11];
    }

    /**
     * 友好的时间显示：刚刚、x分钟前、x小时前、昨天、x天前(一周内)，更早的显示日期 yyyy-MM-dd。
     * time 可以是秒数时间戳(全是数字)或 "yyyy-MM-dd HH:mm:ss"；其它格式或为空时返回空串。
     */
    public static String getFriendlyDate(String time) {
        Date date = toDate(time);
        if (date == null) {
            return "";
        }
        // A time in the future gives a negative delta and so "刚刚".
        long delta = System.currentTimeMillis() - date.getTime();
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            // Integer division truncates: 119 s is "1分钟前" and 59.9 min is "59分钟前".
            return delta / ONE_MINUTE + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // From an hour on, labels go by calendar day, not elapsed time. At 01:00, a time of 23:00
        // the night before gives "昨天" rather than "2小时前"; 90 minutes earlier on the same day gives
        // "1小时前".
        int dayDiff = daysBetween(then, today);
        if (dayDiff == 0) {
            return delta / ONE_HOUR + "小时前";
        }
        if (dayDiff == 1) {
            return "昨天";
        }
        // A difference of 2 to 6 days gives "x天前", and 7 or more falls through to the date.
        if (dayDiff < 7) {
            return dayDiff + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static Date toDate(String time) {
        if (isEmpty(time)) {
            return null;
        }
        String trimmed = time.trim();
        // A string of digits only is seconds, so "60" becomes 60000 ms.
        if (trimmed.matches("\\d+")) {
            return new Date(Long.parseLong(trimmed) * 1000L);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(trimmed);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 两个时刻相差的自然日数(to 的日期减 from 的日期) */
    private static int daysBetween(Calendar from, Calendar to) {
        // Clones keep the caller's calendars untouched.
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        clearTime(a);
        clearTime(b);
        // Rounding absorbs days of 23 or 25 hours at a daylight-saving change, where plain
        // division would give 0.96 or 1.04 instead of 1.
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (double) ONE_DAY);
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
