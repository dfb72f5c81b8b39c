/*
 * A PopupWindow built in code: a white horizontal row of "A" cells, one per entry in SIZES, each
 * drawn at that size. Tapping a cell marks it selected, tells the SizeListener its size and index,
 * and closes the window. setSelectedIndex is the only place cells get their colour. Until it runs,
 * no cell is selected and every cell keeps the default text colour.
 */
package com.melritec.libnews.uiLib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The article's text size panel: one cell per size, smallest first; a tapped cell is selected
 * and handed on with its index (the page's font-size index).
 */
public class TextSizePopuWindow extends PopupWindow {
    /** The text sizes (sp) of the cells; the index is what the article page reads. */
    private static final float[] SIZES = {14f, 16f, 18f, 20f, 22f};

    public interface SizeListener {
        /**
         * cell receives the size in sp from SIZES, and postion receives its index, 0 to 4.
         */
        void onSizeSelected(float cell, int postion);
    }

    private final LinearLayout cells;
    private SizeListener sizeListener;

    public TextSizePopuWindow(Activity activity, int width, int height) {
        super(width, height);
        cells = new LinearLayout(activity);
        cells.setOrientation(LinearLayout.HORIZONTAL);
        cells.setGravity(Gravity.CENTER);
        cells.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < SIZES.length; i++) {
            // The index is copied into a final local so that each cell's click lambda captures its
            // own value.
            final int index = i;
            TextView cell = new TextView(activity);
            cell.setText("A");
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZES[i]);
            cell.setOnClickListener(v -> {
                setSelectedIndex(index);
                if (sizeListener != null) {
                    sizeListener.onSizeSelected(SIZES[index], index);
                }
                dismiss();
            });
            // A width of 0 with weight 1 gives each cell an equal share of the row, so a
            // 500px-wide window makes 100px cells.
            cells.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        setContentView(cells);
        setFocusable(true);
        // Focusable and outside-touchable with a background set, so a tap outside the panel
        // dismisses it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setSizeListener(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    /**
     * An index outside 0 to 4, such as -1, leaves every cell unselected and grey.
     */
    public void setSelectedIndex(int index) {
        for (int i = 0; i < cells.getChildCount(); i++) {
            TextView cell = (TextView) cells.getChildAt(i);
            cell.setSelected(i == index);
            cell.setTextColor(i == index ? Color.rgb(0x1e, 0x6f, 0xff) : Color.DKGRAY);
        }
    }
}
