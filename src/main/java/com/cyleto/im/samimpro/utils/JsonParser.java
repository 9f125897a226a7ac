/*
 * Joins the first candidate word of each ws entry into one string.
 */
package com.cyleto.im.samimpro.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 讯飞听写结果的解析：结果 JSON 的 ws 数组里每个词取第一个候选 cw[0].w，依次连起来。
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            // A malformed entry stops the loop, leaving the words joined so far; bad top-level
            // JSON leaves "".
            e.printStackTrace();
        }
        return ret.toString();
    }
}
