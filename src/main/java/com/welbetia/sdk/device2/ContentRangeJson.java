package com.welbetia.sdk.device2;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下载链接验证请求的响应头摘要, 供验证日志记录使用.
 */
public final class ContentRangeJson extends JSONObject {

    /**
     * 从响应头 [Map] 中提取 Content-Range 和 Content-Length 字段构建 JsonObject.
     *
     * Map 的 value 是 List, 每个 header 取第一个值, 缺失时为空字符串.
     */
    @SuppressWarnings("unchecked")
    public ContentRangeJson(Map headers) {
        // Header values arrive as lists; only the first value is kept, and a missing or empty list
        // becomes an empty string.
        List<String> contentRange = (List<String>) headers.get("Content-Range");
        AdMapper.putQuietly(this, "Content-Range", contentRange != null && !contentRange.isEmpty()
                ? contentRange.get(0)
                : "");

        List<String> contentLength = (List<String>) headers.get("Content-Length");
        AdMapper.putQuietly(this, "Content-Length", contentLength != null && !contentLength.isEmpty()
                ? contentLength.get(0)
                : "");
    }
}
