/*
 * A CircleChart draw proxy. setChartData turns each company's figure into its share of the
 * industry total. draw sweeps those shares clockwise from the top as coloured arcs, fills what is
 * left of the circle in the rest colour and writes the centre text over up to the requested number
 * of lines. setChartData and setCenterText store their state and then run the refresh callback the
 * chart passed to setRefreshCallback; initColor only stores the colours. Colours repeat when there
 * are more companies than colours.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.melritec.common.uiLib.chart.circle.CircleChart;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.model.ConceptOverViewItemModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * The ring of IndustryMarketValueView (which names its draw proxy so): each company's part of the industry's
 * figure as an arc in the colours given, the rest of the industry in grey, and a text in the middle.
 */
public class DateUtils implements CircleChart.DrawProxy {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * Empty until initColor; with no colours, draw paints no company arcs, only the rest ring.
     */
    private int[] colors = new int[0];
    private final List<Float> parts = new ArrayList<>();
    private int restColor;
    private String centerText;
    private int centerLines = 1;
    private Runnable refresh;

    public DateUtils() {
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void initColor(int[] colors) {
        this.colors = colors == null ? new int[0] : colors;
    }

    /**
     * valueType picks the figure (0 market value, 1 total assets, 2 revenue, 3 net profit); total is that figure
     * over the whole industry. A company with no figure, or a loss, takes no arc.
     */
    public void setChartData(Context context, List<ConceptOverViewItemModel> items, int valueType, String total) {
        parts.clear();
        restColor = SkinCompatResources.getColor(context, R.color.text_color_3);
        textPaint.setColor(SkinCompatResources.getColor(context, R.color.text_color_1));
        BigDecimal whole = number(total);
        // A missing, unparsable, zero or negative total leaves parts empty, so the whole ring
        // draws in the rest colour.
        if (items != null && whole != null && whole.signum() > 0) {
            for (ConceptOverViewItemModel item : items) {
                BigDecimal value = item == null ? null : number(figure(item, valueType));
                // Each share is value divided by total, rounded to six places and capped at 1; for
                // example, 250 of 1000 gives 0.25, a 90° arc. Null items, unparsable figures and
                // losses add 0, so parts indices stay lined up with items and colours.
                parts.add(value == null || value.signum() < 0 ? 0f : Math.min(1f, value.divide(whole, 6, RoundingMode.HALF_UP).floatValue()));
            }
        }
        if (refresh != null) refresh.run();
    }

    /** text in the middle of the ring, broken into lines (at most lines) at its spaces. */
    public void setCenterText(String text, int lines) {
        centerText = text;
        centerLines = Math.max(1, lines);
        if (refresh != null) refresh.run();
    }

    @Override
    public void draw(Canvas canvas, RectF square) {
        // The stroke is an eighth of the square's width. Insetting the ring by half the stroke
        // keeps the whole stroke inside the square.
        float stroke = square.width() / 8;
        arcPaint.setStrokeWidth(stroke);
        ring.set(square.left + stroke / 2, square.top + stroke / 2, square.right - stroke / 2, square.bottom - stroke / 2);
        float start = -90f;
        for (int i = 0; i < parts.size(); i++) {
            float sweep = parts.get(i) * 360f;
            // Zero shares draw nothing, but they still take their index, so company i always gets
            // colors[i % length].
            if (sweep <= 0 || colors.length == 0) continue;
            arcPaint.setColor(colors[i % colors.length]);
            // No arc passes 270°, which is the top again. For example, shares 0.75 and 0.5 draw
            // -90° to 180°, then only 90° of the second arc, and no rest arc.
            canvas.drawArc(ring, start, Math.min(sweep, 270f - start), false, arcPaint);
            start += sweep;
        }
        // For example, shares 0.25 and 0.25 leave start at 90°, so the grey rest arc covers the
        // last 180°.
        if (start < 270f) {
            arcPaint.setColor(restColor);
            canvas.drawArc(ring, start, 270f - start, false, arcPaint);
        }
        if (centerText != null && !centerText.isEmpty()) {
            textPaint.setTextSize(DensityUtils.sp2px(12f));
            List<String> rows = split(centerText, centerLines);
            float lineHeight = textPaint.getFontSpacing();
            // The first baseline is raised by half the block's line spacing so the rows sit around
            // the centre. A third of the text size then lowers each baseline so the glyphs look
            // vertically centred.
            float y = square.centerY() - lineHeight * (rows.size() - 1) / 2 + textPaint.getTextSize() / 3;
            for (String row : rows) {
                canvas.drawText(row, square.centerX(), y, textPaint);
                y += lineHeight;
            }
        }
    }

    @Override
    public void setRefreshCallback(Runnable refresh) {
        this.refresh = refresh;
    }

    private static String figure(ConceptOverViewItemModel item, int valueType) {
        switch (valueType) {
            case 0:
                return item.getMarket_value();
            case 1:
                return item.getTotal_assets();
            case 2:
                return item.getOperating_revenue();
            case 3:
                return item.getNet_profit();
            default:
                // An unknown valueType gives no figure, so every share is 0.
                return null;
        }
    }

    private static BigDecimal number(String text) {
        try {
            // Blank or malformed text becomes null instead of throwing, and the caller treats null
            // as no figure.
            return text == null || text.trim().isEmpty() ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<String> split(String text, int lines) {
        List<String> rows = new ArrayList<>();
        String[] words = text.split(" ");
        // Words per row are rounded up: 5 words over 2 lines gives rows of 3 and 2, while 4 words
        // over 3 lines gives only 2 rows of 2.
        int perRow = (int) Math.ceil(words.length / (double) lines);
        for (int i = 0; i < words.length; i += perRow) {
            StringBuilder row = new StringBuilder();
            for (int j = i; j < Math.min(words.length, i + perRow); j++) {
                row.append(j == i ? "" : " ").append(words[j]);
            }
            rows.add(row.toString());
        }
        return rows;
    }
}
