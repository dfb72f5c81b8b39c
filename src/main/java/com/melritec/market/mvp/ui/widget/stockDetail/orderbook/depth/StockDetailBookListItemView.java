/*
 * Draws one order-book row straight onto the canvas instead of inflating child views. setData
 * stores the row and all of its colours and layout inputs, then requests a redraw. onDraw paints a
 * volume bar, a press highlight while touched, the volume and price text, and an optional bottom
 * divider. Mode 1 anchors the bar to the right edge and right-aligns the price; mode 2 anchors the
 * bar to the left edge, puts the price at the left padding and right-aligns the volume. Nothing is
 * painted until setData supplies non-null data.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook.depth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;

import skin.support.content.res.SkinCompatResources;
public class StockDetailBookListItemView extends View {

    private OrderBookRowData data;
    private int textSize;
    private int priceColor;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pricePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int leftPadding;
    private int rightPadding;
    private int dividerColor;
    private int dividerHeight;
    private int textHeight;
    private int rowHeight;
    private int columnOffset;
    /**
     * Selects the row layout: 1 and 2 are the only values drawContent handles, and any other value
     * draws no bar or text, only the divider.
     */
    private int mode;
    private boolean showDivider;
    /**
     * Width in pixels of the volume bar. It is measured from the right edge in mode 1 and from the
     * left edge in mode 2, and it is not clamped to the view width.
     */
    private int barWidth;
    private int backgroundColor;
    private int highlightColor;
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL, so the highlight shows only while a finger
     * is down.
     */
    private boolean pressed;
    private long lastUpdateTime;

    {
        // An instance initializer runs before the constructor bodies, so init() already sees
        // textSize and the other dp sizes converted to pixels.
        textSize = DensityUtils.dpToPx(12f);
        leftPadding = DensityUtils.dpToPx(8f);
        rightPadding = DensityUtils.dpToPx(8f);
        dividerHeight = DensityUtils.dpToPx(0.5f);
        rowHeight = DensityUtils.dpToPx(24f);
        columnOffset = DensityUtils.dpToPx(52f);
    }

    public StockDetailBookListItemView(Context context) {
        super(context);
        init();
    }

    public StockDetailBookListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StockDetailBookListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * textHeight is measured once from a fixed six-digit sample, so the baseline stays the same
     * whatever digits a row shows. The text colour is read from skin resources only here, at
     * construction.
     */
    private void init() {
        textPaint.setTextSize(textSize);
        textPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.text_color_1));
        Rect rect = new Rect();
        textPaint.getTextBounds("142500", 0, 6, rect);
        textHeight = rect.height();
        pricePaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long time = System.currentTimeMillis();
        if (data == null) {
            return;
        }
        drawContent(canvas);
        if (showDivider) {
            dividerPaint.setColor(dividerColor);
            // The divider sits at y = rowHeight, the bottom edge of the row area.
            canvas.drawLine(0, rowHeight, getWidth(), rowHeight, dividerPaint);
        }
        long duration = System.currentTimeMillis() - time;
        LogUtils.debug("adsdada" + duration);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                postInvalidate();
                break;
        }
        // Every event is consumed, so after ACTION_DOWN the view keeps receiving the UP or CANCEL
        // that clears the highlight.
        return true;

    }

    private void drawContent(Canvas canvas) {

        // vertically centred text baseline within the row
        int baseline = (rowHeight + textHeight) >> 1;

        String volumeText = formatVolume(data.getVolume());
        String priceText = data.getPrice();
        int width = getWidth();

        pricePaint.setColor(priceColor);
        backgroundPaint.setColor(backgroundColor);
        highlightPaint.setColor(highlightColor);

        if (mode == 1) {

            // The bar spans from width - barWidth to width. For example, with a width of 400 and a
            // barWidth of 120 it covers x 280 to 400.
            canvas.drawRect(width - barWidth, 0, width, rowHeight, backgroundPaint);
            if (pressed) {
                // The highlight is painted after the bar and across the full width, so it tints
                // the bar as well.
                canvas.drawRect(0, 0, width, rowHeight, highlightPaint);
            }


            String num = "";
            canvas.drawText(num, 0, num.length(), leftPadding, baseline, textPaint);

            canvas.drawText(volumeText, 0, volumeText.length(), columnOffset, baseline, textPaint);

            // The price is right-aligned by subtracting its measured width. For example, width
            // 400, rightPadding 16 and a text width of 60 give x = 324.
            canvas.drawText(priceText, 0, priceText.length(), width - rightPadding - pricePaint.measureText(priceText), baseline, pricePaint);

        } else if (mode == 2) {

            canvas.drawRect(0, 0, barWidth, rowHeight, backgroundPaint);
            if (pressed) {
                canvas.drawRect(0, 0, width, rowHeight, highlightPaint);
            }

            String num = "";
            canvas.drawText(num, 0, num.length(), width - rightPadding - textPaint.measureText(num), baseline, textPaint);

            // The volume is right-aligned so that its end sits columnOffset pixels from the right
            // edge.
            canvas.drawText(volumeText, 0, volumeText.length(), width - columnOffset - textPaint.measureText(volumeText), baseline, textPaint);

            canvas.drawText(priceText, 0, priceText.length(), leftPadding, baseline, pricePaint);
        }
    }

    /**
     * Every appearance input is supplied on each call, so a recycled row carries nothing over from
     * its previous use. postInvalidate lets this be called off the UI thread.
     */
    public void setData(OrderBookRowData data, int priceColor, int dividerColor, int mode, boolean showDivider, int barWidth, int backgroundColor, int highlightColor) {
        this.data = data;
        this.priceColor = priceColor;
        this.dividerColor = dividerColor;
        this.mode = mode;
        this.showDivider = showDivider;
        this.barWidth = barWidth;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;

        postInvalidate();
    }

    // the volume is scaled to K or M and formatted; a negative volume is returned as is
    private String formatVolume(long volume) {
        // Scaling uses floating-point division before formatting. For example, 1500 gives 1.5 and
        // then "…K", 2,500,000 gives 2.5 and then "…M", and 999 stays "999".
        if (volume >= 1000 && volume < 1000000) {
            return NumberUtils2.formatNumber(String.valueOf(volume / 1e3)) + "K";
        } else if (volume >= 1000000) {
            return NumberUtils2.formatNumber(String.valueOf(volume / 1e6)) + "M";
        } else if (volume >= 0) {
            return String.valueOf(volume);
        }
        return volume + "";
    }
}
