package com.melritec.android.libui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A divider line filled with its colour (bgColor), which pages set again when the skin changes. */
public class DividerView extends View {

    private int bgColor;

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int color) {
        bgColor = color;
        setBackgroundColor(color);
    }
}
