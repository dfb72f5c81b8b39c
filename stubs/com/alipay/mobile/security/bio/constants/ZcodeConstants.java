// Stand-in for the ZOLOZ biometrics framework (not served by a registry; its engines are native): error codes of the face screens' start checks.
package com.alipay.mobile.security.bio.constants;

public class ZcodeConstants {
    public static final String ZCODE_UNSUPPORTED_CPU = "Z5120";
    public static final String ZCODE_NO_FRANT_CAMERA = "Z5121";
    public static final String ZCODE_ERROR_CAMERA_NO_DEVICE = "Z5122";
    public static final String ZCODE_FIRST_LOGIN = "Z5123";
}
