package com.melritec.common.utils;

import android.graphics.Paint;
import android.widget.TextView;

import com.melritec.core.uitls.DensityUtils;

/**
 * Text sizes that fit a width.
 */
public final class TextSizeUtil {

    private TextSizeUtil() {
    }

    /**
     * The largest size in px, from defaultSizePx down to minSizeSp, at which the text fits
     * maxWidthDp in the view's font (minSizeSp when even that does not fit).
     */
    public static float getFitTextSize(TextView view, String text, float maxWidthDp, float defaultSizePx, int minSizeSp) {
        float maxWidth = DensityUtils.dp2pxF(maxWidthDp);
        float min = DensityUtils.sp2px(minSizeSp);
        Paint paint = new Paint(view.getPaint());
        float size = defaultSizePx;
        while (size > min) {
            paint.setTextSize(size);
            if (text == null || paint.measureText(text) <= maxWidth) {
                return size;
            }
            size--;
        }
        return min;
    }
}
