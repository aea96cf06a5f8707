/*
 * Holds one shared Gson instance for turning a JsonReader into any given Type. Gson is
 * thread-safe, so every caller can share it.
 */
package com.rentelin.toothdiary.common.util;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * 共用的 Gson，解析接口返回
 */
public final class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static <T> T fromJson(JsonReader reader, Type type) {
        return GSON.fromJson(reader, type);
    }
}
