/*
 * Three line widths of 1, 2 and 3 dp. ThickSelectView draws one bar per width, in this order.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.draw;

/** The drawing tools' line widths (dp). */
public enum DrawThick {
    Thick_1_PIXEL(1f),
    Thick_2_PIXEL(2f),
    Thick_3_PIXEL(3f);

    private final float width;

    DrawThick(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }
}
