// Stand-in for the ZOLOZ biometrics framework (not served by a registry; its engines are native): result codes the face screens send back.
package com.alipay.mobile.security.bio.constants;

public class CodeConstants {
    public static final String ERROR_CAMERA = "Z1001";
    public static final String USER_UNSURPPORT_CPU = "Z1002";
    public static final String ANDROID_VERSION_LOW = "Z1003";
    public static final String USER_QUITE = "Z1004";
    public static final String USER_BACK = "Z1005";
    public static final String OVER_TIME = "Z1006";
    public static final String OUT_TIME = "Z1007";
    public static final String NETWORK_TIMEOUT = "Z1008";
    public static final String SERVER_PARAM_ERROR = "Z1009";
    public static final String LIVENESS_ERROR = "Z1010";
}
