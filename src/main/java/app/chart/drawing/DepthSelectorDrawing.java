/*
 * Draws the info box for the highlighted depth entry: three rows of label, value and unit, for the
 * formatted price, the total amount and the total cost. The box is a rounded rectangle centred
 * horizontally near the top of viewRect. onInit prepares the paints, the row objects and the font
 * metrics. onDrawOver runs only while highlighting: it fills the rows from the adapter's
 * highlighted entry, sizes the box, paints it and its text, and records its bounds. hitTest checks
 * touches against the last recorded bounds.
 */
package app.chart.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.ll.chart.R;
import com.ll.chart.compat.ChartUtils;
import com.ll.chart.compat.Fonts;
import com.ll.chart.drawing.BaseDrawing;

import config.DepthConfig;
import entity.DepthEntry;
import entity.SelectorItem;

/**
 * 选中点信息框绘制类-深度图
 *
 */
public class DepthSelectorDrawing extends BaseDrawing<com.ll.chart.render.DepthRender> {

    private static final String tag = "DepthSelectorDrawing";
    private DepthConfig config;
    private final Paint boxStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint unitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Metrics of whichever of the label and value text sizes is larger (value when they are
     * equal), giving one row height for all rows.
     */
    private Paint.FontMetrics fontMetrics;
    private SelectorItem[] rows;
    private final float[] boxBounds = new float[4];
    /**
     * boxWidth only ever grows between draws, and boxHeight is computed once it is needed and then
     * kept, so the box keeps its largest size.
     */
    private float boxWidth, boxHeight, halfStroke;
    /**
     * Must match the number of rows bindRowTexts fills, which is three.
     */
    private final int rowCount = 3;

    //将点击处的数据文字写入rows
    private void bindRowTexts() {
        // Each unit gets a leading space so it sits apart from its value.
        DepthEntry point = render.getAdapter().getItem(render.getAdapter().getHighlightIndex());

        int row = 0;
        //价格
        rows[row++].setLabel(config.context.getString(R.string.wk_price))
                .setLabelPaint(labelPaint)
                .setValue(render.formatPrice(point))
                .setValuePaint(valuePaint)
                .setUnit(" ".concat(render.getAdapter().getPriceUnit()))//单位
                .setUnitPaint(unitPaint);//单位绘制笔
        //总量
        rows[row++].setLabel(
                config.context.getString(R.string.wk_total_amount))
                .setLabelPaint(labelPaint)
                .setValue(point.getTotalAmount().getText())
                .setValuePaint(valuePaint)
                .setUnit(" ".concat(render.getAdapter().getAmountUnit()))
                .setUnitPaint(unitPaint);
        //总价
        rows[row].setLabel(config.context.getString(R.string.wk_total_cost))
                .setLabelPaint(labelPaint)
                .setValue(point.getTotalCost().getText())
                .setValuePaint(valuePaint)
                .setUnit(" ".concat(render.getAdapter().getPriceUnit()))
                .setUnitPaint(unitPaint);
    }

    @Override
    public void computePoint(int start, int end, int currentPosition) {

    }

    @Override
    public void onDraw(Canvas canvas, int start, int end, float[] points) {
    }

    @Override
    public void onDrawOver(Canvas canvas) {
        if (render.isHighlighting()) {
            // A row is the ascent-to-descent span, and fontLift moves the baseline within it. For
            // example, ascent -10, descent 3, top -12 and bottom 4 give itemHeight 13 and fontLift
            // (13 - 4 + 12) / 2 = 10.5.
            float itemHeight = fontMetrics.descent - fontMetrics.ascent;
            float fontLift = (itemHeight - fontMetrics.bottom - fontMetrics.top) / 2f;
            float top = viewRect.top + config.selectorMarginTop + config.borderWidth ;
            float dx;
            bindRowTexts();
            //宽度
            float maxWidth = 0;
            float itemWidth;
            for (SelectorItem row : rows) {
                itemWidth = row.getLabelPaint()
                        .measureText(row.getLabel())//计算文字长度
                        + row.getValuePaint()
                        .measureText(row.getValue())
                        + row.getUnitPaint()
                        .measureText(row.getUnit());
                if (maxWidth < itemWidth) {
                    maxWidth = itemWidth;
                }
            }
            // Padding on both sides plus one inner spacing is added to the widest row. For
            // example, a widest row of 120, padding 8 and spacing 10 give 146.
            float deWidth = maxWidth + (config.selectorPadding * 2f + config.selectorInnerSpacing);
            // A narrower later set of texts keeps the earlier width. The height on the next line
            // is computed only while it is still 0: one row spacing above, between and below the
            // rows, plus one row height per row. For example, 3 rows, spacing 6 and height 13 give
            // 6*4 + 13*3 = 63.
            boxWidth = (boxWidth < deWidth) ? deWidth : boxWidth;
            //高度
            boxHeight = boxHeight > 0 ? boxHeight : (config.selectorRowSpacing * (rows.length + 1) + itemHeight * rows.length);
            //左右边界
            dx = viewRect.left + viewRect.width() / 2f - boxWidth / 2f - config.borderWidth;
            // Centred from viewRect.left. For example, left 0, width 400, box 160 and border
            // 1 give 0 + 400/2 − 160/2 − 1 = 119.
            boxBounds[0] = dx;//左
            boxBounds[1] = top;//上
            boxBounds[2] = dx + boxWidth;//右
            boxBounds[3] = top + boxHeight;//下
            // The fill is drawn after the stroke and inset by half the stroke width, which is
            // where the stroke's inner edge lies, so it meets the border without painting over it.
            canvas.drawRoundRect(boxBounds[0], boxBounds[1], boxBounds[2], boxBounds[3], config.selectorCornerRadius, config.selectorCornerRadius, boxStrokePaint);
            canvas.drawRoundRect(boxBounds[0] + halfStroke, boxBounds[1] + halfStroke, boxBounds[2] - halfStroke, boxBounds[3] - halfStroke, config.selectorCornerRadius, config.selectorCornerRadius, boxFillPaint);
            // The first baseline is one row spacing below the box top, plus fontLift.
            top = top + config.selectorRowSpacing + fontLift;
            for (SelectorItem row : rows) {
                // Labels align to the left padding. Units align to the right padding, and each
                // value sits just left of its unit, so the values right-align across rows.
                dx = boxBounds[0] + config.selectorPadding;
                canvas.drawText(row.getLabel(), dx, top, row.getLabelPaint());
                dx = boxBounds[2] - row.getUnitPaint()
                        .measureText(row.getUnit()) - config.selectorPadding;
                canvas.drawText(row.getUnit(), dx, top, row.getUnitPaint());
                dx -= row.getValuePaint()
                        .measureText(row.getValue());
                canvas.drawText(row.getValue(), dx, top, row.getValuePaint());
                top += config.selectorRowSpacing + itemHeight;
            }
        }
    }


    @Override
    public boolean hitTest(float x, float y) {
        // True only while highlighting, tested against the bounds from the last onDrawOver.
        return render.isHighlighting()
                && ChartUtils.contains(boxBounds, x, y);
    }

    @Override
    public void onSizeChanged() {

    }

    @Override
    public void onInit(com.ll.chart.render.DepthRender renderer, com.ll.chart.module.base.ChartModule model) {
        super.onInit(renderer, model);
        this.config = renderer.getConfig();
        //控件边框
        boxStrokePaint.setStyle(Paint.Style.STROKE);
        boxStrokePaint.setStrokeWidth(config.selectorBorderWidth);
        boxStrokePaint.setColor(config.selectorBorderColor);

        //控件填充
        boxFillPaint.setStyle(Paint.Style.FILL);
        boxFillPaint.setColor(config.selectorBackgroundColor);

        //文字标签
        labelPaint.setTextSize(config.selectorLabelTextSize);
        labelPaint.setColor(config.selectorLabelColor);
        labelPaint.setTypeface(Fonts.primary);
        //文字数值(“40000.00”之类的文字)
        valuePaint.setTextSize(config.selectorValueTextSize);
        valuePaint.setColor(config.selectorValueColor);
        valuePaint.setTypeface(Fonts.primary);
        //文字单位(“BTC”之类值后面的后缀)
        unitPaint.setTextSize(config.selectorValueTextSize);
        unitPaint.setColor(config.selectorLabelColor);
        unitPaint.setTypeface(Fonts.secondary);

        fontMetrics = (config.selectorLabelTextSize > config.selectorValueTextSize ? labelPaint : valuePaint).getFontMetrics();
        halfStroke = config.selectorBorderWidth / 2f;
        // Row objects are created once here and refilled on every highlighted draw.
        rows = new SelectorItem[rowCount];
        for (int i = 0; i < rowCount; i++) {
            rows[i] = new SelectorItem();
        }
    }
}
