package com.melritec.libcomment.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ll.chart.enumeration.DataDisplayType;
import com.ll.chart.enumeration.ModuleType;

/**
 * The frame of an order card's chart: it holds the chart and draws the line under it in the card's text colour.
 */
public class OrderChooseKLineLayout extends FrameLayout {

    private final Paint zoomLinePaint = new Paint();
    private DataDisplayType dataDisplayType = DataDisplayType.PAGING;
    private ModuleType moduleType = ModuleType.CANDLE;
    private int color;

    public OrderChooseKLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setDataDisplayType(DataDisplayType dataDisplayType) {
        this.dataDisplayType = dataDisplayType;
    }

    public void switchModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    /** The colour of the chart's texts. */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setZoomLineColor(int color) {
        zoomLinePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, zoomLinePaint);
    }
}
