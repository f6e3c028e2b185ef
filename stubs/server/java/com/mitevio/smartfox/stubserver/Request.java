package com.mitevio.smartfox.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** One HTTP request as the handlers see it. */
public class Request {

    private final String method;
    private final String path;
    private final String contentType;
    private final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<>();

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        contentType = type == null ? "" : type;
        body = readAll(ex.getRequestBody());

        // Query string first, so that form fields of the same name win.
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
        if (contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** The Content-Type header, "" if none. */
    public String contentType() {
        return contentType;
    }

    /** The raw request body. */
    public byte[] body() {
        return body;
    }

    /** Form field or query parameter, null if absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** All form fields and query parameters. */
    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
