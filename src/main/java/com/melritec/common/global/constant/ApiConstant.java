package com.melritec.common.global.constant;

/**
 * The hosts the app talks to. All of them come from one setting, the system property
 * "melritec.api.host" (default http://127.0.0.1:8080), which runs and tests point at the local
 * backend; the web socket hosts are the same host over ws://.
 */
public final class ApiConstant {

    public static final String HOST_PROPERTY = "melritec.api.host";

    public static String API_HOST = host();
    public static String BASE_URL_CN = API_HOST;
    public static String BASE_URL_GLOBAL = API_HOST;
    public static String WEB_HOST = API_HOST;
    public static String WEB_HOST_CN = API_HOST;
    public static String WEB_HOST_GLOBAL = API_HOST;
    public static String WEB_DOMAIN_CN = API_HOST;
    public static String WEB_DOMAIN_GLOBAL = API_HOST;
    public static String CDN_URL_CN = API_HOST;
    public static String CDN_URL_GLOBAL = API_HOST;
    public static String STATIC_URL_CN = API_HOST;
    public static String STATIC_URL_GLOBAL = API_HOST;
    public static String SHARE_URL_CN = API_HOST;
    public static String SHARE_URL_GLOBAL = API_HOST;
    public static String WS_URL_CN = ws();
    public static String WS_URL_GLOBAL = ws();
    public static String QUOTE_WS_URL_CN = ws();
    public static String QUOTE_WS_URL_GLOBAL = ws();
    public static String LIVE_WS_URL_CN = ws();
    public static String LIVE_WS_URL_GLOBAL = ws();
    public static String H5_URL_CN = API_HOST;
    public static String H5_URL_GLOBAL = API_HOST;
    /** The host of share links now in use (WebViewUtils.setShareUrl; ShareUtils.buildShareUrl reads it). */
    public static String SHARE_URL = API_HOST;
    /** The host of the app's h5 pages now in use (WebViewUtils.setH5Url; ConfigManager2.getH5Url reads it). */
    public static String H5_URL = API_HOST;
    /** The live rooms' socket host now in use (LiveWSManager.setWsUrl). */
    public static String LIVE_WS_URL = ws();

    private ApiConstant() {
    }

    private static String host() {
        String host = System.getProperty(HOST_PROPERTY, "http://127.0.0.1:8080");
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    private static String ws() {
        return host().replaceFirst("^http", "ws");
    }
}
