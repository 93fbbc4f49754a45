/*
 * Thin wrappers over one shared Gson instance, which is thread-safe, for parsing JSON into a plain
 * class or a generic type.
 */
package com.pelsalio.tq.doctor.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON 解析工具(Gson)
 */
public class JSONUtils {

    private static final Gson gson = new Gson();

    /**
     * 把 json 字符串解析为 clazz 类型的对象；json 为 null 或空串时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * 把 json 字符串解析为带泛型的类型，如 new TypeToken&lt;List&lt;FriendInfo&gt;&gt;() {}
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        // The anonymous TypeToken subclass keeps the generic argument that a plain Class would
        // lose.
        return gson.fromJson(json, typeToken.getType());
    }
}
