package com.melritec.common.interceptor;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers every request of the app carries.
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
