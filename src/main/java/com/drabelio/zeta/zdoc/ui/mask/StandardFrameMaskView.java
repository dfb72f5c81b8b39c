/*
 * Supplies the ID-1 card ratio, about 1.585 width to height, to the base frame.
 */
package com.drabelio.zeta.zdoc.ui.mask;

import android.content.Context;

/**
 * Frame of an ID-1 card (85.6 x 54 mm).
 */
public class StandardFrameMaskView extends BaseMaskView {

    public StandardFrameMaskView(Context context, String docType, int screenWidth, int screenHeight) {
        super(context, docType, screenWidth, screenHeight);
    }

    @Override
    protected float frameRatio() {
        return 85.6f / 54f;
    }
}
