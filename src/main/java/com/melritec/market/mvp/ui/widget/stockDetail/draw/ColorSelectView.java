/*
 * Builds a horizontal row of 24dp dots, one per DrawColor in declaration order, so child index i
 * is colour i. A tap only reports its colour to the listener and is ignored while no listener is
 * set. The outline moves only when the owner passes an index to setSelectPosition, which repaints
 * every dot.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.draw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.melritec.core.uitls.DensityUtils;

/** The drawing bar's colour picker: a dot per DrawColor; the picked one is outlined. */
public class ColorSelectView extends LinearLayout {

    public interface ColorSelectListener {
        void onColorSelected(DrawColor color);
    }

    private ColorSelectListener listener;

    public ColorSelectView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (DrawColor color : DrawColor.values()) {
            View dot = new View(context);
            dot.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onColorSelected(color);
                }
            });
            int size = DensityUtils.dp2px(24f);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(DensityUtils.dp2px(4f), 0, DensityUtils.dp2px(4f), 0);
            addView(dot, params);
        }
        // The dots get their fill only here, and -1 matches no index, so the first paint shows
        // every dot without an outline.
        setSelectPosition(-1);
    }

    public void setColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds fresh oval drawables. A position outside 0 to count-1 leaves every dot
     * plain.
     */
    public void setSelectPosition(int position) {
        DrawColor[] colors = DrawColor.values();
        for (int i = 0; i < colors.length; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor(colors[i].getColor()));
            if (i == position) {
                dot.setStroke(DensityUtils.dp2px(2f), Color.DKGRAY);
            }
            getChildAt(i).setBackground(dot);
        }
    }
}
