/*
 * One shared Gson instance turns JSON into beans, and dip2px scales by the screen density.
 */
package com.pelsalio.tq.doctor.util;

import android.content.Context;

import com.google.gson.Gson;

/**
 * 转换工具
 */
public class ConvertUtil {

    private static final Gson gson = new Gson();

    /**
     * json 字符串转为 clazz 类型的对象；str 为 null 或空串时返回 null
     */
    public static <T> T strToBean(String str, Class<T> clazz) {
        return gson.fromJson(str, clazz);
    }

    /**
     * dp 转 px(四舍五入)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
