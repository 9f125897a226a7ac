package com.yuyh.library.nets.entities;

import com.google.gson.JsonElement;

/**
 * 服务器返回的统一结构 {"code":1,"data":...}
 * data 保持为 JsonElement，由 GsonResponseBodyConverter 再解析成目标类型
 */
public class ResultEntity {

    private int code;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    /**
     * 没有 data 或 data 为 JSON null 时返回 null
     */
    public JsonElement getData() {
        return data == null || data.isJsonNull() ? null : data;
    }
}
