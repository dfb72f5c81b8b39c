// Stand-in for the ZOLOZ biometrics framework (not served by a registry; its engines are native): bitmap helpers.
package com.alipay.mobile.security.bio.utils;

import android.graphics.Bitmap;

public class BitmapHelper {

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
