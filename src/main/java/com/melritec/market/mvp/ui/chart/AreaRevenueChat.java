/*
 * Draws revenue history as stacked bars on a skinned view. setData stores the periods, type,
 * palette and selection and redraws. onDraw scales every bar against the largest total of checked,
 * positive values. onTouchEvent maps a tap's x to a period slot for the listener. The type decides
 * whether each period's business items or its regional items are stacked. Each period gets an
 * equal slot of the width, with its bar in the middle half and its year in a strip along the
 * bottom.
 */
package com.melritec.market.mvp.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.StockBusiness;
import com.melritec.market.mvp.model.entity.StockMainBusinesses;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailRevenueView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatView;

/**
 * The revenue history chart of AreaRevenueView: one stacked bar a period (oldest left), each checked business or region
 * with a positive value a block in its colour, the selected period in full and the others faded, the year under each
 * bar. A tap on a bar selects its period.
 */
public class AreaRevenueChat extends SkinCompatView {

    /** Told the index of the period tapped. */
    public interface OnIndexClickListener {
        void onClick(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Height of the strip kept for year labels; the bars use the height above it.
     */
    private final float labelHeight = DensityUtils.dp2px(18f);
    private List<StockMainBusinesses> periods = new ArrayList<>();
    private String type = StockDetailRevenueView.FINANCIAL_TYPES[0];
    private int[] colors = new int[0];
    /**
     * At -1 no index matches, so every bar is drawn faded.
     */
    private int selectedIndex = -1;
    private OnIndexClickListener listener;

    public AreaRevenueChat(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(DensityUtils.dp2px(10f));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnClickListeners(OnIndexClickListener listener) {
        this.listener = listener;
    }

    /** [unit] is the span the card chose (five or ten years), which the bars' count already shows; [anim] is not drawn. */
    public void setData(List<StockMainBusinesses> periods, String type, int[] colors, int unit, int selectedIndex, boolean anim) {
        this.periods = periods == null ? new ArrayList<>() : periods;
        this.type = type;
        this.colors = colors == null ? new int[0] : colors;
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    private List<StockBusiness> itemsOf(StockMainBusinesses period) {
        // Any type other than the first financial type reads the regional items.
        List<StockBusiness> items = StockDetailRevenueView.FINANCIAL_TYPES[0].equals(type) ? period.getBusiness() : period.getRegionals();
        return items == null ? new ArrayList<>() : items;
    }

    private double totalOf(StockMainBusinesses period) {
        double total = 0;
        for (StockBusiness item : itemsOf(period)) {
            double value = NumberUtils2.parseDouble(item.getValue());
            if (item.isChecked() && value > 0) {
                total += value;
            }
        }
        return total;
    }

    private float slotWidth() {
        // Zero when there are no periods; onDraw and onTouchEvent return before using it then.
        return periods.isEmpty() ? 0 : (float) getWidth() / periods.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (periods.isEmpty()) {
            return;
        }
        // The largest total sets the scale, so its bar fills chartHeight: with totals 50 and 200
        // and a chartHeight of 100 px, the bars stand 25 and 100 px.
        double max = 0;
        for (StockMainBusinesses period : periods) {
            max = Math.max(max, totalOf(period));
        }
        float slot = slotWidth();
        float chartHeight = getHeight() - labelHeight;
        for (int i = 0; i < periods.size(); i++) {
            StockMainBusinesses period = periods.get(i);
            float left = slot * i + slot / 4;
            float right = slot * (i + 1) - slot / 4;
            float bottom = chartHeight;
            List<StockBusiness> items = itemsOf(period);
            for (int j = 0; j < items.size(); j++) {
                StockBusiness item = items.get(j);
                double value = NumberUtils2.parseDouble(item.getValue());
                // A max of 0 means no period has a checked positive value, so skipping here also
                // avoids dividing by zero.
                if (!item.isChecked() || value <= 0 || max <= 0) {
                    continue;
                }
                float height = (float) (value / max * chartHeight);
                // An item's own colour wins; otherwise the palette is cycled by item index, so
                // with 3 colours the fourth item (j = 3) takes colors[0]; with no palette the
                // block is grey.
                int color = item.getColor() != 0 ? item.getColor() : (colors.length == 0 ? 0xFF888888 : colors[j % colors.length]);
                paint.setColor(color);
                // Alpha must be set after setColor, which also sets the paint's alpha.
                paint.setAlpha(i == selectedIndex ? 255 : 128);
                canvas.drawRect(left, bottom - height, right, bottom, paint);
                // The next block is stacked on top of this one.
                bottom -= height;
            }
            String date = period.getDate();
            paint.setColor(SkinCompatResources.getColor(getContext(), i == selectedIndex ? R.color.color_neutral_colour_100 : R.color.color_neutral_colour_80));
            // Shows the first four characters of the date, or "--" when it is null or shorter; the
            // baseline sits a quarter of the strip above the bottom.
            canvas.drawText(date == null || date.length() < 4 ? "--" : date.substring(0, 4), slot * i + slot / 2, getHeight() - labelHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down event only when bars exist is what lets the matching up event
            // reach this view.
            return !periods.isEmpty();
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !periods.isEmpty()) {
            // Slot index from x, clamped to the periods: width 500 with 5 periods and x = 260
            // gives 2, and x past either edge gives the first or last slot.
            int index = Math.min(periods.size() - 1, Math.max(0, (int) (event.getX() / slotWidth())));
            if (listener != null) {
                listener.onClick(index);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
