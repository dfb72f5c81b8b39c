package com.drabelio.zeta.zdoc.ui.mask;

import android.content.Context;

/**
 * Frame of a passport's data page (125 x 88 mm), the half that holds the MRZ.
 */
public class PassportHalfFrameMaskView extends BaseMaskView {

    public PassportHalfFrameMaskView(Context context, String docType, int screenWidth, int screenHeight) {
        super(context, docType, screenWidth, screenHeight);
    }

    @Override
    protected float frameRatio() {
        return 125f / 88f;
    }
}
