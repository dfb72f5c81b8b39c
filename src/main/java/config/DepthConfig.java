/*
 * Holds the depth chart's drawing settings on top of the shared axis and grid settings. Colours
 * are fixed ARGB values that callers can overwrite. Sizes are given in dp and multiplied by the
 * screen density in the constructor, so every size field is in pixels.
 */
package config;

import android.content.Context;
import android.graphics.Color;

/** Settings of the depth chart: bid side A (green), ask side B (red), the highlight and its value box. */
public class DepthConfig extends KlineColorConfig {

    public float borderWidth;
    public int borderColor = Color.LTGRAY;
    public float depthLineWidth;
    /**
     * Side A is drawn in green and side B in red. Each fill colour repeats its line colour with
     * alpha 0x33, about 20% opaque.
     */
    public int depthLineColorA = 0xFF2DB47D;
    public int depthLineColorB = 0xFFE94359;
    public int depthFillColorA = 0x332DB47D;
    public int depthFillColorB = 0x33E94359;
    public int depthGuideColorA = 0xFF2DB47D;
    public int depthGuideColorB = 0xFFE94359;
    public float depthDotSize;
    public float selectorMarginTop;
    public float selectorPadding;
    public float selectorInnerSpacing;
    public float selectorRowSpacing;
    public float selectorCornerRadius;
    public float selectorBorderWidth;
    public int selectorBorderColor = Color.LTGRAY;
    public int selectorBackgroundColor = Color.WHITE;
    public float selectorLabelTextSize;
    public int selectorLabelColor = Color.GRAY;
    public float selectorValueTextSize;
    public int selectorValueColor = Color.BLACK;

    public DepthConfig(Context context) {
        super(context);
        // Each size is dp times density. At density 3, borderWidth is 1.5px, depthDotSize 18px and
        // each text size 30px.
        float density = context.getResources().getDisplayMetrics().density;
        borderWidth = density / 2f;
        depthLineWidth = density;
        depthDotSize = 6 * density;
        selectorMarginTop = 8 * density;
        selectorPadding = 8 * density;
        selectorInnerSpacing = 8 * density;
        selectorRowSpacing = 4 * density;
        selectorCornerRadius = 4 * density;
        selectorBorderWidth = density;
        selectorLabelTextSize = 10 * density;
        selectorValueTextSize = 10 * density;
    }
}
