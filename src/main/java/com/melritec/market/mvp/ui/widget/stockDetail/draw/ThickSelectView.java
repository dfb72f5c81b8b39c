/*
 * Stacks one 48dp-wide bar per DrawThick, each as tall as its width in dp, so child index i is
 * width i. A tap only reports its width to the listener. The dark bar moves when the owner passes
 * an index to setSelectPosition.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.draw;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.melritec.core.uitls.DensityUtils;

/** The drawing bar's line-width picker: a bar per DrawThick, as thick as it; the picked one is dark. */
public class ThickSelectView extends LinearLayout {

    public interface ThickSelectListener {
        void onThickSelected(DrawThick thick);
    }

    private ThickSelectListener listener;

    public ThickSelectView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        for (DrawThick thick : DrawThick.values()) {
            View line = new View(context);
            line.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onThickSelected(thick);
                }
            });
            LayoutParams params = new LayoutParams(DensityUtils.dp2px(48f), DensityUtils.dp2px(thick.getWidth()));
            params.setMargins(0, DensityUtils.dp2px(8f), 0, DensityUtils.dp2px(8f));
            addView(line, params);
        }
        // -1 matches no bar, so every bar starts light grey.
        setSelectPosition(-1);
    }

    public void setThickSelectListener(ThickSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Recolours every child, and a position out of range leaves all of them light.
     */
    public void setSelectPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == position ? Color.DKGRAY : Color.LTGRAY);
        }
    }
}
