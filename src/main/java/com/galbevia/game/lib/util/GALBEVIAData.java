/*
 * Encodes request data as Base64 of the UTF-8 JSON text, and decodes replies the same way in
 * reverse.
 */
package com.galbevia.game.lib.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请求与响应数据的编码: JSON 文本的 Base64
 */
public class GALBEVIAData {

    /**
     * 请求的 data 字段
     *
     * @param map
     */
    public static String getData(HashMap<String, Object> map) {
        // Map entries become JSON members. For example, {"a":1} serialises to {"a":1}, whose
        // Base64 is "eyJhIjoxfQ==".
        String json = new JSONObject(map).toString();
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 解码响应, 无法解码时返回 null
     *
     * @param context
     * @param text
     */
    public static String decode(Context context, String text) {
        try {
            // Whitespace and newlines around the text are trimmed first. Invalid Base64 yields
            // null, while a null text throws NullPointerException, which is not caught. The
            // context is not used.
            return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
