package com.mitevio.smartfox.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** The reply envelopes of the API. */
public final class Replies {

    private Replies() {
    }

    /** {"status":"OK","content":...} */
    public static Map<String, Object> ok(Object content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "OK");
        m.put("content", content);
        return m;
    }

    /** {"status":"ERROR","error":{"code":...,"message":...}} */
    public static Map<String, Object> error(String code, String message) {
        Map<String, Object> err = new LinkedHashMap<>();
        err.put("code", code);
        err.put("message", message);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "ERROR");
        m.put("error", err);
        return m;
    }
}
