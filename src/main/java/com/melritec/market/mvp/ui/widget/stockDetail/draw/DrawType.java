package com.melritec.market.mvp.ui.widget.stockDetail.draw;

import com.melritec.market.R;

/** A shape the drawing tools draw: the engine's shape type (key), its icon and its name. */
public enum DrawType {
    LINE_SEGMENT(1001, R.mipmap.stock_detail_draw_line, R.string.draw_type_line_segment);

    private final int key;
    private final int backgroundRes;
    private final int titleResID;

    DrawType(int key, int backgroundRes, int titleResID) {
        this.key = key;
        this.backgroundRes = backgroundRes;
        this.titleResID = titleResID;
    }

    public int getKey() {
        return key;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getTitleResID() {
        return titleResID;
    }
}
