/*
 * Parses a JSON array string into a typed list, using one shared Gson instance.
 */
package com.android.only.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 工具
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * 把 JSON 数组解析成 cls 的列表
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        // Throws if the text is not a JSON array; decoding each element with a Class avoids the
        // erased List<T> type, which a single fromJson call could not recover.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(GSON.fromJson(element, cls));
        }
        return list;
    }
}
