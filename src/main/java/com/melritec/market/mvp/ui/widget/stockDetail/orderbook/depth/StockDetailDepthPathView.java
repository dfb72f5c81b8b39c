/*
 * Draws one DepthLevelData as two filled step outlines meeting at the horizontal middle, with bids
 * growing leftwards and asks rightwards. Heights are scaled so the larger side's last cumulative
 * volume reaches the top of the plot. The owner sets the data, the price format, the amount
 * precision and the vaHk switch, which picks the account service's rise and fall colours for bids
 * and asks. A touch-down is reported to the callback before normal touch handling.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook.depth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.DensityUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * The depth chart of the stock page's depth book: bids to the left of the middle, asks to the right,
 * each side's steps rising with the volume queued at its price and every better one, below them the
 * outermost prices and the largest total.
 */
public class StockDetailDepthPathView extends View {

    public interface TouchDownCallback {
        void onTouchDown();
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private DepthLevelData data;
    private TouchDownCallback touchDownCallback;
    private DecimalFormat lastDoneFormat;
    /**
     * Decimal places of the centred total. onDraw treats negative values as 0.
     */
    private int amountPrecision = 0;
    private boolean vaHk;

    public StockDetailDepthPathView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(1));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(DensityUtils.dp2px(10));
    }

    public void setOnTouchDownCallback(TouchDownCallback callback) {
        touchDownCallback = callback;
    }

    public void setLastDoneFormat(DecimalFormat format) {
        lastDoneFormat = format;
    }

    /**
     * Stores the precision without redrawing, so it shows at the next draw. notifyAmountPrecision
     * redraws at once.
     */
    public void updateAmountPrecision(int precision) {
        amountPrecision = precision;
    }

    public void notifyAmountPrecision(int precision) {
        amountPrecision = precision;
        invalidate();
    }

    public void setVAHK(boolean vaHk) {
        if (this.vaHk != vaHk) {
            this.vaHk = vaHk;
            invalidate();
        }
    }

    /**
     * Keeps the reference and redraws. Each draw reads the object's current lists, so new books
     * parsed into the same object show at the next invalidate.
     */
    public void setOrderDepthDataParse(DepthLevelData data, boolean isRefresh) {
        this.data = data;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchDownCallback != null) {
            touchDownCallback.onTouchDown();
        }
        // The down event is reported but not consumed here, so the result is the default View
        // handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DepthLevelData d = data;
        long max = d == null ? 0 : d.maxTotalVolume();
        // No data, empty sides or zero volume give 0 and draw nothing. This also keeps drawSide
        // from dividing by zero.
        if (max <= 0) {
            return;
        }
        // The plot ends one text line (text size plus 2dp) above the bottom, leaving room for the
        // price labels.
        float textHeight = textPaint.getTextSize() + DensityUtils.dp2px(2);
        float bottom = getHeight() - textHeight;
        float middle = getWidth() / 2f;
        AccountService accountService = ServiceRouter.instance.accountService();
        int bidColor = accountService.getRiseColorSpecial(vaHk);
        int askColor = accountService.getFallColorSpecial(vaHk);
        // A negative span runs the bids from the middle to x = 0, and a positive span runs the
        // asks to the right edge.
        drawSide(canvas, d.bidLevels, middle, -middle, bottom, max, bidColor);
        drawSide(canvas, d.askLevels, middle, middle, bottom, max, askColor);
        float baseline = getHeight() - DensityUtils.dp2px(2);
        // The last level of each side is its outermost price. The bid's label starts at the left
        // edge and the ask's is right-aligned to the right edge.
        if (!d.bidLevels.isEmpty()) {
            canvas.drawText(formatPrice(d.bidLevels.get(d.bidLevels.size() - 1).price), 0, baseline, textPaint);
        }
        if (!d.askLevels.isEmpty()) {
            String text = formatPrice(d.askLevels.get(d.askLevels.size() - 1).price);
            canvas.drawText(text, getWidth() - textPaint.measureText(text), baseline, textPaint);
        }
        // The largest total, truncated to amountPrecision places. Since a long has no fraction,
        // 12345 with precision 2 prints as 12345.00. It is centred at the top, with its baseline
        // one text size down.
        String total = new BigDecimal(max).setScale(Math.max(0, amountPrecision), RoundingMode.DOWN).toPlainString();
        canvas.drawText(total, middle - textPaint.measureText(total) / 2, textPaint.getTextSize(), textPaint);
    }

    /** One side's steps from the middle outwards ([span] negative for the bids), the level at [span]'s end. */
    private void drawSide(Canvas canvas, List<DepthLevelData.Level> levels, float middle, float span, float bottom,
                          long max, int color) {
        int size = levels.size();
        if (size == 0) {
            return;
        }
        path.reset();
        path.moveTo(middle, bottom);
        for (int i = 0; i < size; i++) {
            // With bottom 200, max 1000 and totalVolume 250, y is 200 - 50 = 150. The side that
            // reaches max touches y = 0.
            float y = bottom - bottom * levels.get(i).totalVolume / max;
            // Each level gets an equal share of the half width, whatever its price. With 4 levels
            // and span 400, level 1 runs from middle+100 to middle+200.
            float x0 = middle + span * i / size;
            float x1 = middle + span * (i + 1) / size;
            path.lineTo(x0, y);
            path.lineTo(x1, y);
        }
        linePaint.setColor(color);
        // The outline is stroked before the path is closed, so no baseline is drawn. The path then
        // drops to the bottom at the outer edge and closes for the fill.
        canvas.drawPath(path, linePaint);
        path.lineTo(middle + span, bottom);
        path.close();
        fillPaint.setColor(color);
        // setColor resets the alpha to the colour's own, so alpha 48 of 255 is applied after it to
        // make the fill translucent.
        fillPaint.setAlpha(48);
        canvas.drawPath(path, fillPaint);
    }

    private String formatPrice(double price) {
        // Without a format the price prints as a plain double, such as 12.5.
        return lastDoneFormat == null ? String.valueOf(price) : lastDoneFormat.format(price);
    }
}
