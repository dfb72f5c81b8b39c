/*
 * Draws a skinnable combined chart with five labelled ticks along the x axis, a price curve over a
 * gradient fill, dashed horizontal grid lines, one or two value bars per tick with text labels,
 * and a rate line with ring markers. setData pads and stores the inputs and computes the value
 * ranges, onMeasure records the view size, and onDraw runs drawAxes, drawPriceLine, drawGrid,
 * drawBars and drawRateLine in that order. Each step reads geometry fields that the earlier steps
 * wrote: drawAxes sets bottomY, startX and barSpacing, and drawGrid sets baselineY, scaleHeight
 * and topLimit. The range fields can only widen, so resetRange must run before every
 * recalculation. Bar width, pair spacing and text height are static, so changing them affects
 * every instance.
 */
package com.melritec.market.mvp.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.melritec.common.global.entity.StockKLine;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.BaseCombineData;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatView;

/**
 * 组合图表：柱状图、价格曲线与比率折线
 */
public class CommonCombineChart extends SkinCompatView {

    public static final int MONTH_NUMBER_ONE_YEAR = 13;
    public static final int FIVE_YEAR_MONTH = 49;
    // 没有左侧y轴
    public static final float yAxiasTextWith = DensityUtils.dpToPx(0);
    // 顶部margin
    public static final float topMargin = DensityUtils.dpToPx(10);
    // 第一个条向右偏移margin
    public static final float xZeroMargin = DensityUtils.dpToPx(34);
    // X轴刻度值距离X轴的margin
    public static final float bottomTextXAxiasMargin = DensityUtils.dpToPx(6);
    // Y轴刻度值距离Y轴的margin
    public static final float textYAxiasMargin = DensityUtils.dpToPx(0);
    /**
     * Height reserved for one line of text in the layout. It is used for the x-label band, for
     * stacking the two bar labels and for the text under negative bars.
     */
    public static float textHeight = DensityUtils.dpToPx(12);
    public static final float xAxiasHelpHeight = DensityUtils.dpToPx(6);
    // 柱状区域顶部留白
    public static final float yEmptyStockHeight = DensityUtils.dpToPx(30);
    // 双Bar之间的间距
    public static float secondBarSpace = DensityUtils.dpToPx(4);
    /**
     * Sentinel close price. setData writes it into padding entries, and price ranging and the
     * price curve skip it.
     */
    public static float INVALID = -255000;
    // 有负值时柱状区域预留的高度
    private static final float valueLineGap = DensityUtils.dpToPx(20);
    // 单个Bar的宽度
    private static float barWidth = DensityUtils.dpToPx(14);

    // 柱顶与数值文字的间距
    private static final float barGap = DensityUtils.dpToPx(4);
    // 负值柱底与数值文字的间距
    private static final float textOffset = DensityUtils.dpToPx(1);
    /**
     * Marker radii of 2dp and 3dp: the inner dot uses the line colour and sits inside a larger dot
     * in dotPaint's colour, which gives a ring.
     */
    private static final float innerDotRadius = 1.0f * DensityUtils.dpToPx(4) / 2;
    private static final float outerDotRadius = 1.0f * DensityUtils.dpToPx(6) / 2;

    private final Context context;
    // 时间周期
    private int monthSpan;
    private List<StockKLine> klines;
    /**
     * Raw range of the valid close prices, filled by calcPriceRange. It starts inverted so the
     * first valid price sets both ends.
     */
    private float maxValue = -Float.MAX_VALUE;
    private float minValue = Float.MAX_VALUE;
    private boolean hasNegativePrice = false;
    /**
     * Close-price range padded by 20%, recomputed in drawAxes and used to map prices onto the full
     * plot height.
     */
    float maxPriceCalData = 0;
    float minPriceCalData = 0;
    private float labelBaselineOffset = DensityUtils.dpToPx(4);
    private List<String> xLabels;
    private List<BaseCombineData> dataList;
    // 绘图区高度
    private float plotHeight;
    // 绘图区宽度
    private float plotWidth;
    // 起始X坐标
    private float startX;
    // 最后一个刻度的X坐标
    private float endX;
    private float plotLeft;
    // 0值基线Y坐标
    private float baselineY;
    // 底部X轴Y坐标
    private float bottomY;
    /**
     * Y coordinate where the bar area starts, so a bar at maxData reaches this line.
     */
    private float baseOffset;
    /**
     * Pixel height that the bar value range is mapped onto; drawGrid sets it from the sign of the
     * data.
     */
    private float scaleHeight;
    /**
     * Horizontal distance between adjacent ticks. Item i of the bar and rate data is drawn at
     * startX + barSpacing * i.
     */
    private float barSpacing;
    /**
     * Y of the top grid line, which is the top of the rate line's range.
     */
    private float topLimit;
    /**
     * Range of all bar values, primary and second together, filled by calcDataRange. The inverted
     * start lets any value replace it.
     */
    private float maxData = -Float.MAX_VALUE;
    private float minData = Float.MAX_VALUE;
    // 柱状数据是否有负值
    private boolean hasNegativeValue;
    // 已有数据的个数
    private int paddingCount;
    private Paint textPaint;
    // 主Bar画笔
    private Paint primaryBarPaint;
    // 第二组数值文字画笔
    private Paint secondaryTextPaint;
    // 第二组Bar画笔
    private Paint secondaryBarPaint;
    // 横坐标刻度值画笔
    private Paint xLabelPaint;
    // 边框和基线
    private Paint axisPaint;
    private Paint accentPaint;
    // 网格线画笔
    private Paint gridLinePaint;
    private Paint labelPaint;

    private Paint dotPaint;
    private Paint linePaint;

    private Paint curvePaint;

    // 第一个显示的数据的起始索引
    private int startIndex;
    // 是否显示成长曲线
    private boolean showRateLine = true;
    private boolean showPriceLine = true;
    private boolean hasSecondValue;

    public CommonCombineChart(Context context) {
        this(context, null);
    }

    public CommonCombineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * Needed before recalculating because calcPriceRange and calcDataRange only push the bounds
     * outward and never shrink them.
     */
    private void resetRange() {
        maxValue = -Float.MAX_VALUE;
        minValue = Float.MAX_VALUE;
        hasNegativePrice = false;

        maxData = -Float.MAX_VALUE;
        minData = Float.MAX_VALUE;
        hasNegativeValue = false;
    }

    /**
     * Lays out the plot from the measured size and draws the bottom axis and the five x labels.
     * xLabels must hold at least five entries, or get(i) throws.
     */
    private void drawAxes(Canvas canvas) {
        // 底部基线
        bottomY = viewHeight - textHeight - bottomTextXAxiasMargin;
        plotHeight = bottomY - topMargin;
        // Four equal bands, so the top grid line lands on topMargin.
        yGridSpacing = plotHeight / 4 * 1.0f;
        plotLeft = yAxiasTextWith + textYAxiasMargin;
        // 底部直线
        canvas.drawLine(plotLeft, bottomY, viewWidth, bottomY, axisPaint);

        // 第一个->第五个起始X坐标
        startX = yAxiasTextWith + textYAxiasMargin + xZeroMargin;
        // The plot runs from startX to the right edge. The price curve uses this full width, while
        // the bar ticks stop xZeroMargin short of the edge.
        plotWidth = viewWidth - startX;
        // 底部标签
        barSpacing = (plotWidth - xZeroMargin) / 4;
        for (int i = 0; i < 5; i++) {
            String valueString = xLabels.get(i);
            String showValue;
            // A trailing dash removes every dash. A value NumberUtils2.isNumber accepts keeps
            // only the part before its first dash. Anything else shows its dashes as dots.
            if (valueString.endsWith("-")) {
                showValue = valueString.replace("-", "");
            } else if (NumberUtils2.isNumber(valueString)) {
                if (valueString.contains("-")) {
                    String[] split = valueString.split("-");
                    showValue = split[0];
                } else {
                    showValue = valueString.replace("-", "");
                }
            } else {
                showValue = valueString.replace("-", ".");
            }
            // Each label is centred on its tick by moving left half its measured width.
            canvas.drawText(showValue, startX + barSpacing * i - 1f * xLabelPaint.measureText(showValue) / 2,
                    bottomY + bottomTextXAxiasMargin + textHeight - labelBaselineOffset, xLabelPaint);
        }
        endX = startX + barSpacing * 4;
        if (hasNegativePrice) {
            // Padding stretches the range outward by 20% at each end. A negative maximum is
            // multiplied by 0.8 because that raises it, and a negative minimum by 1.2 because that
            // lowers it. For prices from 10 to 50 the range becomes 8 to 60.
            maxPriceCalData = (float) (maxValue > 0 ? maxValue * 1.2 : maxValue * 0.8);
            minPriceCalData = (float) (minValue * 1.2);
        } else {
            maxPriceCalData = (float) (maxValue * 1.2);
            minPriceCalData = (float) (minValue * 0.8);
        }
        // 柱状区域顶部偏移，双Bar时再加一行文字高度
        baseOffset = yEmptyStockHeight;
        // Two bars per tick can stack two labels above the higher bar, so one more text line of
        // headroom is kept.
        if (hasSecondValue) {
            baseOffset += textHeight;
        }
    }

    // 画一个Bar，返回数值文字的Y坐标
    private float drawBar(Canvas canvas, float start, String value, Paint barPaint) {
        // offsetBottomBarWidth is the minimum bar height: non-empty values, zero included, still
        // get a stub of half barWidth. max is first the value's y position, and the rectangle then
        // runs between min and baselineY.
        float valueNum = NumberUtils2.parseFloat(value);
        float max, min;
        float end = start + barWidth;
        float offsetBottomBarWidth = 1.0f * barWidth / 2;
        if (TextUtils.isEmpty(value) || "--".equals(value)) {
            offsetBottomBarWidth = 0f;
        }
        if (hasNegativeValue) {
            if (maxData > 0) {
                // Mixed signs: the scale is shared across maxData - minData, so maxData maps to
                // baseOffset and minData maps to baseOffset + scaleHeight, which leaves
                // valueLineGap above bottomY for the text under negative bars.
                max = baselineY - 1.0f * valueNum / (maxData - minData) * scaleHeight;
            } else {
                // All data at or below zero: the baseline is topLimit and bars hang down in
                // proportion to minData, so minData reaches bottomY - valueLineGap.
                max = Math.abs(valueNum) * 1.0f / Math.abs(minData) * scaleHeight + baselineY;
            }

            if (valueNum > 0) {
                // The rectangle top is half a bar width below the value's position, while the
                // label is measured from the position itself and sits barGap above it.
                min = max + offsetBottomBarWidth;
                if (min > baselineY) {
                    max = baselineY - offsetBottomBarWidth;
                    min = baselineY;
                }
                float result = max - barGap;
                // When clamped to the baseline, min equals baselineY, so this raises the top to
                // give the bar its minimum height. With offset 0 (empty value) the test is never
                // true.
                if (Math.abs(baselineY - min) < offsetBottomBarWidth) {
                    min = baselineY - offsetBottomBarWidth;
                }
                canvas.drawRect(start, min, end, baselineY, barPaint);
                return result;
            } else {
                // Non-positive values grow downward. A bar shorter than the minimum is extended to
                // baselineY + offset, and otherwise its bottom is pulled back half a bar width.
                if (max - baselineY < offsetBottomBarWidth) {
                    max = baselineY + offsetBottomBarWidth;
                    min = baselineY;
                } else {
                    min = max - offsetBottomBarWidth;
                }
                // Labels of downward bars go below the bar; one textHeight is added because
                // drawText positions text by its baseline.
                float result = max + textOffset + textHeight;
                if (Math.abs(min - baselineY) < offsetBottomBarWidth) {
                    min = baselineY + offsetBottomBarWidth;
                }
                canvas.drawRect(start, baselineY, end, min, barPaint);
                return result;
            }
        } else {
            // When the largest value is 0 every bar sits on the baseline (baseOffset + scaleHeight
            // equals bottomY here) and keeps only its minimum stub.
            if (maxData == 0) {
                max = baseOffset + scaleHeight;
            } else {
                // Example with baseOffset 30, scaleHeight 170, maxData 100 and barWidth 14 px: the
                // value 50 gives max = 30 + 170 - 85 = 115, the top is at 122, the label at 111
                // and the bar ends at bottomY 200.
                max = baseOffset + scaleHeight - 1f * valueNum / maxData * 1 * scaleHeight;
            }
            min = max + offsetBottomBarWidth;
            if (min > baselineY) {
                max = baselineY - offsetBottomBarWidth;
                min = baselineY;
            }
            float result = max - barGap;
            if (Math.abs(baselineY - min) < offsetBottomBarWidth) {
                min = baselineY - offsetBottomBarWidth;
            }
            canvas.drawRect(start, min, end, baselineY, barPaint);
            return result;
        }
    }

    // 画Bar
    private void drawBars(Canvas canvas) {
        if (dataList == null) {
            return;
        }
        // Bar tops and left edges are recorded in a first pass and labels are drawn in a second,
        // so labels paint over all bars.
        float[] arrayTopPrimary = new float[dataList.size()];
        float[] arrayTopSecondary = new float[dataList.size()];
        float[] arrayLeftPrimary = new float[dataList.size()];
        float[] arrayLeftSecondary = new float[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            String value = dataList.get(i).getValue();
            // Sentinel or "--" items get no bar; their array slots stay 0.
            if (String.valueOf(-255).equals(value) || "--".equals(value)) {
                continue;
            }
            float valueY;
            float dateValueY;
            float barLeft, rightLeft;
            if (hasSecondValue) {
                // The pair straddles the tick: the left bar ends secondBarSpace/2 before it and
                // the right bar starts secondBarSpace/2 after it.
                barLeft = startX + barSpacing * i - barWidth - secondBarSpace / 2;
                valueY = drawBar(canvas, barLeft, dataList.get(i).getValue(), primaryBarPaint);
                rightLeft = startX + barSpacing * i + secondBarSpace / 2;
                dateValueY = drawBar(canvas, rightLeft, dataList.get(i).getValueSecond(), secondaryBarPaint);
                arrayTopPrimary[i] = valueY;
                arrayTopSecondary[i] = dateValueY;
                arrayLeftPrimary[i] = barLeft;
                arrayLeftSecondary[i] = rightLeft;
            } else {
                // A single bar is centred on its tick.
                barLeft = startX + barSpacing * i - barWidth / 2;
                valueY = drawBar(canvas, barLeft, dataList.get(i).getValue(), primaryBarPaint);
                arrayTopPrimary[i] = valueY;
                arrayLeftPrimary[i] = barLeft;
            }
        }
        if (barValueVisible) {
            for (int i = 0; i < dataList.size(); i++) {
                String value = dataList.get(i).getValue();
                // This pass skips only the "-255" sentinel, not "--".
                if (String.valueOf(-255).equals(value)) {
                    continue;
                }

                float valueY = arrayTopPrimary[i];
                float dateValueY = arrayTopSecondary[i];
                float barLeft = arrayLeftPrimary[i];
                float barEnd = arrayLeftSecondary[i];

                String primaryValue = dataList.get(i).getNeedPercentValue();
                if (!"--".equals(primaryValue)) {
                    // "--" stays as it is. Otherwise showPercent(true) or type "percent" appends
                    // "%", and "bignumber" goes through NumberUtils2.formatAmount. barValueType
                    // must not be null when percent display is off.
                    if (percentEnabled || barValueType.equalsIgnoreCase("percent")) {
                        primaryValue = String.format("%s%s", primaryValue, "%");
                    } else if (barValueType.equalsIgnoreCase("bignumber")) {
                        primaryValue = NumberUtils2.formatAmount(primaryValue);
                    }
                }
                if (hasSecondValue) {
                    String value2 = dataList.get(i).getConvertValueSecond();
                    // The second value gets "%" only from showPercent; barValueType does not
                    // affect it.
                    if (percentEnabled) {
                        value2 = String.format("%s%s", value2, "%");
                    }
                    // If the two label positions are more than a text line apart, each label
                    // starts at its own bar's left edge.
                    if (Math.abs(valueY - dateValueY) > textHeight) {
                        drawAlignedText(canvas, primaryValue, barLeft, valueY, 1, primaryBarPaint);
                        // On the last tick the second label is moved left so its measured width
                        // ends at viewWidth.
                        if(i == dataList.size() - 1){
                            float len = secondaryTextPaint.measureText(value2);
                            if(barEnd + len > viewWidth){
                                barEnd = viewWidth - len;
                            }
                        }
                        drawAlignedText(canvas, value2, barEnd, dateValueY, 1, secondaryTextPaint);
                    } else {
                        // When the labels would overlap, both are centred over the pair. The
                        // second goes at the higher (smaller y) position and the primary one line
                        // plus 2dp above it.
                        float min = Math.min(valueY, dateValueY);
                        drawAlignedText(canvas, primaryValue, barLeft, min - textHeight - DensityUtils.dpToPx(2), 2,
                                primaryBarPaint);
                        drawAlignedText(canvas, value2, barLeft, min, 2, secondaryTextPaint);
                    }
                } else {
                    drawAlignedText(canvas, primaryValue, barLeft, valueY, 0, primaryBarPaint);
                }
            }
        }
    }

    // align: 0 - 在单个Bar上居中, 1 - 从给定X坐标开始, 2 - 在一组双Bar上居中
    private void drawAlignedText(Canvas canvas, String value2, float barEnd, float dateValueY, int align,
            Paint paint) {
        if (align != 1) {
            if (align == 2) {
                // The pair spans barLeft to barLeft + 2 * barWidth + secondBarSpace, so this
                // centres the text across the whole pair.
                barEnd += (barWidth * 2 + secondBarSpace - paint.measureText(value2)) / 2;
            } else {
                // Centres the text on a single bar that starts at the given x.
                barEnd = 1f * (barEnd - paint.measureText(value2) / 2 + barWidth / 2);
            }
        }
        canvas.drawText(value2, barEnd, dateValueY, paint);
    }

    // 画线
    private void drawRateLine(Canvas canvas) {
        if (dataList == null) {
            return;
        }
        // The maximum includes every rate, but the minimum leaves out the -255 sentinel.
        float maxRate = -Float.MAX_VALUE;
        float minRate = Float.MAX_VALUE;
        for (BaseCombineData data : dataList) {
            if (data.getRate() > maxRate) {
                maxRate = data.getRate();
            }
            if (data.getRate() < minRate && data.getRate() != -255f) {
                minRate = data.getRate();
            }
        }
        // Pads the range outward by 20% in the sign-appropriate direction: rates from 10 to 20
        // give a scale of 8 to 24.
        if (maxRate > 0) {
            maxRate *= 1.2f;
        } else {
            maxRate *= 0.8f;
        }
        if (minRate > 0) {
            minRate *= 0.8f;
        } else {
            minRate *= 1.2f;
        }
        // A flat range, for example all zero, is widened to plus and minus 1 so the mapping below
        // never divides by zero.
        if (maxRate == minRate) {
            maxRate += 1f;
            minRate -= 1f;
        }
        // Each pass draws the segment from item i - 1 to item i. Segments starting at a -255 rate
        // are skipped, and a -255 end rate is drawn as 0.
        for (int i = 1; i < dataList.size(); i++) {
            float firstRate = dataList.get(i - 1).getRate();
            String dateValue = dataList.get(i - 1).getValue();
            if (firstRate == -255) {
                continue;
            }
            float nextRate = dataList.get(i).getRate();
            if (nextRate == -255) {
                nextRate = 0.0f;
            }
            float startX1 = startX + barSpacing * (i - 1);
            float endX1 = startX + barSpacing * i;
            // Maps minRate to bottomY and maxRate to topLimit. On a scale of 8 to 24, the rate 16
            // lands halfway between them.
            float startY = bottomY - 1f * (firstRate - minRate) / (maxRate - minRate) * (bottomY - topLimit);
            float endY = bottomY - 1f * (nextRate - minRate) / (maxRate - minRate) * (bottomY - topLimit);
            if (!TextUtils.isEmpty(dateValue) && !String.valueOf(-255).equals(dateValue)) {
                // A segment needs a start item with a non-empty, non-sentinel bar value and an end
                // item whose isOtherRateEmpty is false.
                if (dataList.get(i).isOtherRateEmpty()) {
                    continue;
                }
                canvas.drawLine(startX1, startY, endX1, endY, linePaint);
                // The line is drawn first, so the endpoint dots cover its ends.
                canvas.drawOval(startX1 - outerDotRadius, startY + outerDotRadius, startX1 + outerDotRadius,
                        startY - outerDotRadius, dotPaint);
                canvas.drawOval(endX1 - outerDotRadius, endY + outerDotRadius, endX1 + outerDotRadius,
                        endY - outerDotRadius, dotPaint);
                canvas.drawOval(startX1 - innerDotRadius, startY + innerDotRadius, startX1 + innerDotRadius,
                        startY - innerDotRadius, linePaint);
                canvas.drawOval(endX1 - innerDotRadius, endY + innerDotRadius, endX1 + innerDotRadius,
                        endY - innerDotRadius, linePaint);
            }
        }
    }

    // 水平网格线和基线
    private void drawGrid(Canvas canvas) {
        // Dashed lines at one to four bands above bottomY; the bottom axis comes from drawAxes.
        for (int i = 1; i < 5; i++) {
            canvas.drawLine(plotLeft, bottomY - i * yGridSpacing, viewWidth, bottomY - i * yGridSpacing,
                    gridLinePaint);
        }
        topLimit = bottomY - 4 * yGridSpacing;
        // 基线是0值处
        if (hasNegativeValue) {
            if (maxData > 0) {
                // Mixed signs: the zero baseline splits scaleHeight in the ratio maxData :
                // -minData. With bottomY 200, baseOffset 30, gap 20, maxData 60 and minData -20,
                // scaleHeight is 150 and baselineY is 30 + 150 * 60 / 80 = 142.5.
                scaleHeight = bottomY - baseOffset - valueLineGap;
                baselineY = baseOffset + scaleHeight * (1.0f * maxData / (maxData - minData));
                // 画基线
                canvas.drawLine(plotLeft, baselineY, viewWidth, baselineY, axisPaint);
            } else {
                // All data at or below zero: the baseline is the top grid line and the bars hang
                // below it.
                scaleHeight = 4 * yGridSpacing - valueLineGap;
                baselineY = topLimit;
            }
        } else {
            // No negative values: the baseline is the bottom axis, which is already drawn, so no
            // extra line is drawn here.
            baselineY = bottomY;
            scaleHeight = bottomY - baseOffset;
        }
    }

    private void drawFadeFill(Path fillPath, Canvas canvas) {
        // The clip limits the gradient to the area under the price curve. restoreToCount removes
        // the clip before later drawing.
        int saveCount = canvas.save();
        canvas.clipPath(fillPath);
        Drawable mBackGroundShape = SkinCompatResources.getDrawable(getContext(), R.drawable.market_pel_fade_valuation_chart);
        // The drawable covers the whole plot, and the clip path decides which part shows.
        mBackGroundShape.setBounds((int) startX, (int) topMargin, viewWidth, (int) bottomY);
        mBackGroundShape.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private void drawPriceLine(Canvas canvas) {
        labelPaint.setStrokeWidth(DensityUtils.dpToPx(2));
        labelPaint.setTextSize(DensityUtils.dpToPx(2));
        labelPaint.setColor(SkinCompatResources.getColor(context, R.color.color_orange_20));
        List<StockKLine> stockKLineList = new ArrayList<>();
        // String.valueOf(INVALID) is the exact close string that setData writes into padding
        // entries, so those entries are dropped before x positions are assigned.
        final String invalid = String.valueOf(INVALID);
        for (StockKLine stockKLine : klines) {
            final String close = stockKLine.getClose();
            if (!TextUtils.equals(close, invalid)) {
                stockKLineList.add(stockKLine);
            }
        }

        Path fillPath = new Path();
        // The fill path starts on the bottom axis at the left edge of the plot and returns there
        // after the curve.
        float lastStartX1 = startX;
        fillPath.moveTo(lastStartX1, bottomY);

        float lastStartX;
        float lastEndX = viewWidth;
        for (int i = 1; i < stockKLineList.size(); i++) {
            float firstClosePrice = NumberUtils2.parseFloat(stockKLineList.get(i - 1).getClose());
            float endClosePrice = NumberUtils2.parseFloat(stockKLineList.get(i).getClose());
            if (endClosePrice == INVALID) {
                continue;
            }
            float startY1;
            float endY1;
            if (hasNegativePrice) {
                if (firstClosePrice > 0) {
                    // For a price under the padded maximum, both branches give the same y:
                    // topMargin + (max - p) / range * plotHeight equals bottomY - (p - min) /
                    // range * plotHeight, since bottomY - plotHeight is topMargin.
                    startY1 = bottomY - 1.0F * (firstClosePrice - minPriceCalData) / (maxPriceCalData - minPriceCalData) * (plotHeight);
                } else {
                    startY1 = topMargin + Math.abs(firstClosePrice - maxPriceCalData) * 1.0F / (maxPriceCalData - minPriceCalData) * plotHeight;
                }
                if (endClosePrice > 0) {
                    endY1 = bottomY - 1.0F * (endClosePrice - minPriceCalData) / (maxPriceCalData - minPriceCalData) * plotHeight;
                } else {
                    endY1 = topMargin + Math.abs(endClosePrice - maxPriceCalData) * 1.0F / (maxPriceCalData - minPriceCalData) * plotHeight;
                }
            } else {
                startY1 = bottomY - 1f * (firstClosePrice - minPriceCalData) / (maxPriceCalData - minPriceCalData) * plotHeight;
                endY1 = bottomY - 1f * (endClosePrice - minPriceCalData) / (maxPriceCalData - minPriceCalData) * plotHeight;
                // Points are kept from dropping below the bottom axis.
                if (startY1 > bottomY) {
                    startY1 = bottomY;
                }
                if (endY1 > bottomY) {
                    endY1 = bottomY;
                }
            }

            // Valid prices are spread evenly from startX to viewWidth, with no link to the bar
            // ticks. Five prices put points at quarter steps of plotWidth.
            lastStartX = startX + 1f * (i - 1) / (stockKLineList.size() - 1) * plotWidth;
            lastEndX = startX + 1f * i / (stockKLineList.size() - 1) * plotWidth;
            // The first segment also adds its start point to the fill outline; after that only end
            // points are added.
            if (i == 1) {
                fillPath.lineTo(lastStartX, startY1);
            }
            fillPath.lineTo(lastEndX, endY1);
            canvas.drawLine(lastStartX, startY1, lastEndX, endY1, curvePaint);
        }
        // Closes the outline down to the axis under the last point and back to the start so the
        // area under the curve can be clipped.
        fillPath.lineTo(lastEndX, bottomY);
        fillPath.lineTo(lastStartX1, bottomY);
        drawFadeFill(fillPath, canvas);

        labelPaint.setStrokeWidth(DensityUtils.dpToPx(0.5f));
        labelPaint.setTextSize(DensityUtils.dpToPx(0.5f));
        labelPaint.setColor(SkinCompatResources.getColor(context, R.color.color_neutral_colour_70));
    }

    private void initPaints() {
        primaryBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryBarPaint.setStyle(Paint.Style.FILL);
        primaryBarPaint.setColor(context.getResources().getColor(R.color.brand_100));
        primaryBarPaint.setTextSize(DensityUtils.spToPx(10));

        secondaryBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryBarPaint.setStyle(Paint.Style.FILL);
        secondaryBarPaint.setColor(SkinCompatResources.getColor(context, R.color.stock_FF5500));

        secondaryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryTextPaint.setStyle(Paint.Style.FILL);
        secondaryTextPaint.setColor(context.getResources().getColor(R.color.stock_FF5500));
        secondaryTextPaint.setTextSize(DensityUtils.spToPx(10));

        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setStyle(Paint.Style.FILL);
        accentPaint.setColor(SkinCompatResources.getColor(context, R.color.color_geek_blue_70));

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setTextSize(DensityUtils.spToPx(0.5F));
        axisPaint.setStrokeWidth(DensityUtils.spToPx(0.5F));
        axisPaint.setColor(SkinCompatResources.getColor(context, R.color.color_neutral_colour_70));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtils.spToPx(10f));
        textPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.text_color_2));
        xLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xLabelPaint.setStyle(Paint.Style.FILL);
        xLabelPaint.setTextSize(DensityUtils.spToPx(10f));
        xLabelPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.text_color_2));

        gridLinePaint = new Paint();
        gridLinePaint.setStyle(Paint.Style.STROKE);
        gridLinePaint.setAntiAlias(true);
        gridLinePaint.setStrokeWidth(2);
        gridLinePaint.setColor(SkinCompatResources.getColor(context, R.color.color_neutral_colour_70));
        gridLinePaint.setPathEffect(new DashPathEffect(new float[]{2, 8}, 0));
        // The whole view is drawn into a software layer, not just the grid.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(DensityUtils.spToPx(0.5f));
        labelPaint.setStrokeWidth(DensityUtils.dpToPx(0.5F));
        labelPaint.setColor(SkinCompatResources.getColor(context, R.color.color_neutral_colour_70));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(DensityUtils.dpToPx(1.5f));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setTextSize(DensityUtils.dpToPx(1.5f));
        final int tipColor = SkinCompatResources.getColor(getContext(), R.color.color_tip_30);
        linePaint.setColor(tipColor);
        // Copies of linePaint, so they must be made after linePaint is configured. dotPaint
        // changes only the colour, and curvePaint becomes a thin stroke for the price curve.
        dotPaint = new Paint(linePaint);
        dotPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.front_bg_color_1));
        curvePaint = new Paint(linePaint);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(DensityUtils.dpToPx(0.5F));
    }

    // 计算范围
    private void calcDataRange(List<BaseCombineData> data) {
        // Only the flags are reset here; maxData and minData rely on resetRange. combineAllData
        // must not be null.
        hasSecondValue = false;
        hasNegativeValue = false;
        for (BaseCombineData d : data) {
            String value = d.getValue();
            if (String.valueOf(-255).equals(value)) {
                continue;
            }
            float valueNum = NumberUtils2.parseFloat(value);
            float valueNum2 = NumberUtils2.parseFloat(d.getValueSecond());
            // Once any item has a non-empty second value, the flag stays set. Second values of
            // that item and later ones join the range, while earlier items add only their primary
            // value.
            if (!TextUtils.isEmpty(d.getValueSecond())) {
                hasSecondValue = true;
            }
            if (valueNum < 0) {
                hasNegativeValue = true;
            }
            if (valueNum > maxData) {
                maxData = valueNum;
            }
            if (valueNum < minData) {
                minData = valueNum;
            }
            if (hasSecondValue) {
                if (valueNum2 < 0) {
                    hasNegativeValue = true;
                }
                if (valueNum2 > maxData) {
                    maxData = valueNum2;
                }
                if (valueNum2 < minData) {
                    minData = valueNum2;
                }
            }
        }
    }

    // 计算范围
    private void calcPriceRange(List<StockKLine> data) {
        // Close prices that parse to INVALID are skipped, so the padding entries never affect the
        // price range.
        for (StockKLine d : data) {
            float close = NumberUtils2.parseFloat(d.getClose());
            if (close == INVALID) {
                continue;
            }
            if (close > maxValue) {
                maxValue = close;
            }
            if (close < minValue) {
                minValue = close;
            }
            if (close < 0) {
                hasNegativePrice = true;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no price data nothing is drawn. Otherwise drawGrid must run before drawBars and
        // drawRateLine, because they use its baseline and topLimit.
        if (!CollectionUtils.isEmpty(klines)) {
            drawAxes(canvas);
            if (showPriceLine) {
                drawPriceLine(canvas);
            }
            drawGrid(canvas);
            drawBars(canvas);
            if (showRateLine) {
                drawRateLine(canvas);
            }
        }
    }


    int viewHeight;
    int viewWidth;
    private float yGridSpacing;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every layout value in the drawing methods comes from these two sizes.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    private boolean barValueVisible = true;

    private boolean percentEnabled = false;

    public void setBarValueType(String barValueType) {
        this.barValueType = barValueType;
    }


    private String barValueType = "normal";


    /**
     * Static field: the change applies to every chart instance and takes effect on the next draw.
     */
    public void setBarWidth(float barWidth) {
        CommonCombineChart.barWidth = barWidth;
    }

    /**
     * @param klines         历史价格集合
     * @param startIndex     始数据所在集合的位置
     * @param monthNumbers   需要月
     * @param xLabels        x轴刻度数据集合
     * @param combineAllData 数据集合
     * @param showRateLine   是否绘制曲线
     */
    public void setData(final List<StockKLine> klines, int startIndex, int monthNumbers, final List<String> xLabels, List<BaseCombineData> combineAllData,
            boolean showRateLine) {
        setData(klines, startIndex, monthNumbers, xLabels, combineAllData, showRateLine, true);
    }

    public void setSecondBarColor(int secondBarColor) {
        this.secondBarColor = secondBarColor;
        if (secondaryTextPaint != null) {
            secondaryTextPaint.setColor(secondBarColor);
            secondaryBarPaint.setColor(secondBarColor);
        }
    }

    private int secondBarColor = -1;

    /**
     * Static like barWidth, so every chart instance uses the new gap.
     */
    public void setSecondBarSpace(float secondBarSpace) {
        CommonCombineChart.secondBarSpace = secondBarSpace;
    }

    public void setShowBarValue(boolean showBarValue) {
        this.barValueVisible = showBarValue;
        // Lowers the x labels by 2dp; passing false later does not restore the 4dp offset.
        if (showBarValue) {
            labelBaselineOffset = DensityUtils.dpToPx(2);
        }
    }

    public void showPercent(boolean show) {
        percentEnabled = show;
    }

    public void setData(final List<StockKLine> klines, int startIndex, int monthNumbers, final List<String> xLabels,
            List<BaseCombineData> combineAllData, boolean showRateLine, boolean showPriceLine) {
        monthSpan = monthNumbers;
        LogUtils.debug("needMonth" + monthNumbers);
        resetRange();
        // Counts the entries from startIndex through the end plus one. With 10 klines, startIndex
        // 0 and monthNumbers 13, paddingCount is 11 and two entries are added.
        paddingCount = (klines.size() - startIndex) + 1;
        // 数据不足时在前面补无效数据
        if (paddingCount < monthNumbers) {
            for (int i = 0; i < monthNumbers - paddingCount; i++) {
                StockKLine emptyData = new StockKLine();
                emptyData.setClose(String.valueOf(INVALID));
                // Inserts at the front of the caller's list, so klines must be mutable, and the
                // caller sees the added entries.
                klines.add(0, emptyData);
            }
        }
        this.xLabels = xLabels;
        this.startIndex = startIndex;
        this.klines = klines;
        // 价格曲线
        calcPriceRange(klines);
        this.dataList = combineAllData;
        // 柱状数据范围
        calcDataRange(combineAllData);
        this.showRateLine = showRateLine;
        this.showPriceLine = showPriceLine;
        // 重绘
        invalidate();
    }
}
