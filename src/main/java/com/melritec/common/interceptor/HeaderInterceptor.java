package com.melritec.common.interceptor;

import java.util.HashMap;
import java.util.Map;

/**
 * The common headers the engine's requests start from: the system's User-Agent.
 */
public final class HeaderInterceptor {

    private HeaderInterceptor() {
    }

    public static Map<String, String> getCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        String agent = System.getProperty("http.agent");
        headers.put("User-Agent", agent == null ? "" : agent);
        return headers;
    }
}
