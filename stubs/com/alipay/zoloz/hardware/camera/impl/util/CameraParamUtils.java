// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): reading the collection settings. A set of camera settings is written "name:value|name:value".
package com.alipay.zoloz.hardware.camera.impl.util;

import com.alipay.zoloz.hardware.camera.impl.CameraParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Parses each set such as "a:1|b:2" into trimmed name/value pairs, splitting at the first colon,
 * and throws IllegalArgumentException for a piece with no colon. A list joins back as "a1_b2". A
 * collect flag is on only when its value's text is "true".
 */
public class CameraParamUtils {

    public static List<List<CameraParam>> parseCameraParams(List<String> sets) {
        List<List<CameraParam>> result = new ArrayList<>();
        for (String set : sets) {
            List<CameraParam> params = new ArrayList<>();
            for (String entry : set.trim().split("\\|")) {
                String[] pair = entry.split(":", 2);
                if (pair.length != 2) {
                    throw new IllegalArgumentException("bad camera parameter: " + entry);
                }
                params.add(new CameraParam(pair[0].trim(), pair[1].trim()));
            }
            result.add(params);
        }
        return result;
    }

    public static String buildSubType(List<CameraParam> params) {
        StringBuilder subType = new StringBuilder();
        for (CameraParam param : params) {
            if (subType.length() > 0) {
                subType.append('_');
            }
            subType.append(param.name).append(param.value);
        }
        return subType.toString();
    }

    public static boolean isCameraCollectEnabled(Map<String, Object> params) {
        return "true".equals(String.valueOf(params.get("cameraCollect")));
    }

    public static boolean isScreenCollectEnabled(Map<String, Object> params) {
        return "true".equals(String.valueOf(params.get("screenCollect")));
    }
}
