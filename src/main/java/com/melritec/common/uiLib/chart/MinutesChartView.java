/*
 * Draws a compact price line chart. A data setter copies prices into values and sets totalCount,
 * then invalidates; when the input isn't empty it also sets minValue and valueRange. onDraw
 * derives yScale and spaceX from the size stored in onSizeChanged, resets the reused paths, and
 * draws the dashed guide line and the price line, plus a gradient fill under the line when stroke
 * is on. Prices map into the band from 5% to 95% of the height, lowest at the bottom. Style
 * setters only change paints or flags, which the next draw picks up.
 */
package com.melritec.common.uiLib.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.melritec.common.R;
import com.melritec.common.global.entity.FundPerformances;
import com.melritec.common.global.entity.StockMinutes;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.entity.SmallTimeShareResult;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;

import java.util.ArrayList;
import java.util.List;

import lb.quote.gateway.SampleTimesharesOuterClass;

import skin.support.content.res.SkinCompatResources;

public class MinutesChartView extends View {

    /**
     * Lowest value and max minus min of the current data; left unchanged when a setter gets empty
     * input.
     */
    private float minValue, valueRange;
    private float preClose;
    protected float viewHeight = 0f;
    // chart
    protected float bWidth = 0;
    private boolean visible = true;
    protected float spaceX = 0f;
    private List<Float> values;
    /**
     * Number of x slots across the width; spaceX divides the width by totalCount - 1.
     */
    protected int totalCount = 40;
    private Paint guidePaint;
    private Paint linePaint;
    /**
     * Pixels per value unit, recomputed in onDraw as 0.9 × height / valueRange.
     */
    private float yScale = 0f;
    private final Path linePath = new Path();
    private Path guidePath;
    private boolean shadowEnabled = false;
    private boolean strokeEnabled;
    /**
     * Pushes the fill's top edge 1 dp below the line.
     */
    private float fillOffset;
    private boolean smoothEnabled = false;
    private Paint fillPaint;
    private Path fillPath;
    private int strokeColor = Color.parseColor("#808284");
    private boolean usePreClose = false;
    /**
     * 0 means no shadow is applied even when shadowEnabled is set.
     */
    private int shadowColor = 0;


    public MinutesChartView(Context context) {
        this(context, null);
    }

    public MinutesChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private static class ChartSnapshot {
        float minValue;
        float maxValue;
        float valueRange;
        List<Float> points;

        ChartSnapshot(float minValue, float maxValue, float valueRange, List<Float> points) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.valueRange = valueRange;
            this.points = points;
        }
    }


    private void drawPriceLine(Canvas canvas) {
        if (!CollectionUtils.isEmpty(values)) {


            int count = values.size();
            float pathHeight = viewHeight * 0.1f;

            if (count > 1) {
                // Plotting starts at index 1, placed at x = posX(1) - spaceX = 0, so index i lands
                // at (i - 1) × spaceX and index 0 is never plotted.
                float preYPos = getPriceY(1);
                // The 0.05 × height added to each y moves the 0 to 0.9 × height range of getPriceY
                // into the 5% to 95% band.
                float currentPreY = preYPos + pathHeight / 2;
                float currentX = posX(1) - spaceX;
                linePath.moveTo(currentX, currentPreY);
                if (strokeEnabled) {
                    fillPath.moveTo(currentX, currentPreY + fillOffset);
                    fillPath.moveTo(currentX, viewHeight);
                }
                if (count > 2) {
                    for (int i = 1; i < count; i++) {
                        float x = posX(i) - spaceX;
                        float currentY = getPriceY(i) + pathHeight / 2;
                        if (smoothEnabled) {
                            float preX = (posX(i - 1) - spaceX + x) / 2;
                            float preY = getPriceY(i - 1) + pathHeight / 2;
                            // Both control points sit at the horizontal midpoint, one at the
                            // previous y and one at the current y, so each segment leaves and
                            // enters its points flat.
                            linePath.cubicTo(preX, preY, preX, currentY, x, currentY);
                        } else {
                            linePath.lineTo(x, currentY);
                        }
                        if (strokeEnabled) {
                            fillPath.lineTo(x, currentY + fillOffset);
                        }
                        if (strokeEnabled && i == count - 1) {
                            // After the last point the fill drops to the bottom edge and runs back
                            // left before closing, so the area under the line is filled.
                            fillPath.lineTo(x, viewHeight);
                            fillPath.lineTo(spaceX, viewHeight);
                            fillPath.close();
                        }
                    }
                } else {
                    // With only two values a single point is plotted, drawn as a flat stub half a
                    // step wide.
                    linePath.lineTo(currentX, currentPreY);
                    linePath.lineTo(spaceX / 2 + currentX, currentPreY);
                    if (strokeEnabled) {
                        fillPath.moveTo(currentX, currentPreY + fillOffset);
                        fillPath.moveTo(spaceX / 2 + currentX, currentPreY + fillOffset);
                    }
                }


                if (strokeEnabled) {
                    fillPaint.setColor(strokeColor);
                    // Keeps the gradient at least 30 px tall: with height 100 and a first point at
                    // y 85, the gradient starts at 70 instead.
                    if (Math.abs(currentPreY - viewHeight) < 30) {
                        currentPreY = viewHeight - 30;
                    }
                    int[] colorList = new int[]{strokeColor, Color.TRANSPARENT};
                    // The gradient fades from strokeColor at the first plotted point's height to
                    // transparent at the bottom.
                    LinearGradient gradient = new LinearGradient((float) currentX, (float) currentPreY, (float) currentX, viewHeight, colorList, null, Shader.TileMode.CLAMP);
                    fillPaint.setShader(gradient);

                    canvas.drawPath(fillPath, fillPaint);

                    // With the fill on, the guide line is drawn here, after the fill, so it stays
                    // on top; onDraw draws it first only when the fill is off.
                    drawPreCloseLine(canvas);
                }
                if (shadowEnabled && shadowColor != 0) {
                    linePaint.setShadowLayer(DensityUtils.dp2px(4), 0, DensityUtils.dp2px(4), shadowColor);
                }
                canvas.drawPath(linePath, linePaint);
            }

        }
    }

    private void drawPreCloseLine(Canvas canvas) {
        if (CollectionUtils.isEmpty(values)) {
            // With no data the guide is a centered horizontal line.
            float y = viewHeight / 2;
            this.guidePath.moveTo(0, y);
            // The line ends where the last slot lands: for N slots, index N - 1 is plotted at (N -
            // 2) × bWidth / (N - 1) = bWidth - spaceX.
            this.guidePath.lineTo(this.bWidth - spaceX, y);
            canvas.drawPath(this.guidePath, this.guidePaint);
            return;
        }
        float pathHeight = viewHeight * 0.1f;
        if (usePreClose) {
            // getPreCloseY already includes the 0.05 × height offset, so it lines up with the
            // plotted points.
            this.guidePath.moveTo(0, getPreCloseY());
            this.guidePath.lineTo(this.bWidth - spaceX, getPreCloseY());
        } else {
            // Without a previous close the guide sits at the level of values[0], the unplotted
            // first entry.
            this.guidePath.moveTo(0, getPriceY(0) + pathHeight / 2);
            this.guidePath.lineTo(this.bWidth - spaceX, getPriceY(0) + pathHeight / 2);

        }
        canvas.drawPath(this.guidePath, this.guidePaint);
    }

    private void initPaints() {
        fillOffset = DensityUtils.dp2px(1);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(DensityUtils.dp2px(1.5f));
        linePaint.setStyle(Paint.Style.STROKE);

        this.guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(1.25f);
        guidePaint.setColor(SkinCompatResources.getColor(getContext(), R.color.tag_border_color));
        //绘制虚拟线
        guidePaint.setPathEffect(new DashPathEffect(new float[]{7.5f, 7.5f}, 0));
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPath = new Path();
        guidePath = new Path();
    }

    private float getPreCloseY() {
        // Example: height 100, min 10, yScale 9 and preClose 12 give 90 - 18 + 5 = 77.
        float charHeight = viewHeight * 0.9f;
        // preClose is not counted in min/max, so a preClose outside the data range maps outside
        // the 0.05h to 0.95h band.
        return charHeight - (preClose - minValue) * yScale + viewHeight * 0.05f;
    }

    private float getPriceY(int index) {
        if (valueRange > 0.0f) {
            float charHeight = viewHeight * 0.9f;
            // Example: height 100, min 10 and range 10 give yScale 9, so value 15 maps to 90 - 45
            // = 45.
            return charHeight - (values.get(index) - minValue) * yScale;
        } else {
            // Equal values give a range of 0; every point then sits at mid-height, lowered by the
            // 0.05 × height drawing offset.
            return viewHeight / 2;
        }
    }


    protected void drawShader(Canvas canvas, Drawable drawable, float gap) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // The clip is not undone here and stays on the canvas until the caller restores it.
        // fillPath holds a fill area only when strokeEnabled was on during the last draw.
        canvas.clipPath(fillPath);
        drawable.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pathHeight = viewHeight * 0.9f;
        // A zero range divides by 1 instead, avoiding a division by zero.
        final float scale = pathHeight / (valueRange > 0 ? this.valueRange : 1);
        this.yScale = scale;
        this.spaceX = spaceX();
        // The reused paths are reset each frame; otherwise new segments would pile onto the
        // previous frame's.
        this.guidePath.reset();
        linePath.reset();
        fillPath.reset();
        canvas.save();
        if (!strokeEnabled) {
            drawPreCloseLine(canvas);
        }

        if (!CollectionUtils.isEmpty(values)) {
            drawPriceLine(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stored for onDraw; before the first size change both are 0.
        this.viewHeight = getHeight();
        this.bWidth = getWidth();
    }

    protected float posX(int index) {
        return spaceX * index;
    }

    /**
     * @param data 数据
     */
    public void setCommonData(List<Float> data, int color, int totalCount, float preClose, boolean usePreClose) {
        this.totalCount = totalCount;
        this.usePreClose = usePreClose;
        this.preClose = preClose;
        values = new ArrayList<>();
        // Min and max run over all entries, index 0 included. Example: [3, 5, 2] gives minValue 2
        // and valueRange 3.
        float maxValue = 0, minValue = 0;
        if (!CollectionUtils.isEmpty(data)) {
            for (int i = 0, size = data.size(); i < size; i++) {
                float value = data.get(i);
                if (i == 0) {
                    maxValue = minValue = value;
                } else {
                    maxValue = Math.max(value, maxValue);
                    minValue = Math.min(value, minValue);
                }
                values.add(data.get(i));
            }
            this.minValue = minValue;
            this.valueRange = maxValue - minValue;
        }
        linePaint.setColor(color);
        this.invalidate();
    }

    /**
     * @param data       数据
     * @param firstPrice 第一个点的价格
     * @param lastPrice  最后一个点的价格
     * @param endTime    可能需要添加的点的时间
     */
    public void setData(List<StockMinutes> data, float firstPrice, float lastPrice, long endTime, boolean addDiff, int color, int totalCount) {
        // preClose and usePreClose are not touched here; they keep whatever setCommonData last
        // set.
        this.totalCount = totalCount + 1;
        values = new ArrayList<>();
        float maxValue = 0, minValue = 0;
        if (!CollectionUtils.isEmpty(data)) {
            data = new ArrayList<>(data);
            // firstPrice goes to index 0 but is not counted in min and max, so as a guide level it
            // may fall outside the chart band.
            values.add(0, firstPrice);
            StockMinutes tempData;
            Float price;
            for (int i = 0, size = data.size(); i < size; i++) {
                tempData = data.get(i);
                if (tempData != null) {
                    price = NumberUtils2.toFloat(tempData.getPrice());
                    if (i == 0) {
                        maxValue = minValue = price;
                    } else {
                        maxValue = Math.max(price, maxValue);
                        minValue = Math.min(price, minValue);
                    }
                    values.add(price);
                }

            }
            if (addDiff) {
                int size = data.size();
                // The last price is appended and counted in the range only when endTime is later
                // than the last sample's timestamp.
                if (endTime - data.get(size - 1).getTimestamp() > 0) {
                    minValue = Math.min(lastPrice, minValue);
                    maxValue = Math.max(lastPrice, maxValue);
                    values.add(lastPrice);
                }
            }
            this.minValue = minValue;
            this.valueRange = maxValue - minValue;
        }
        linePaint.setColor(color);
        this.invalidate();
    }

    public void setFundData(List<FundPerformances> data, int color) {
        // No extra slot is added, though the first price is stored twice: performances a, b, c
        // give values [a, a, b, c], plotted at x 0, width/2 and width.
        this.totalCount = data == null ? 0 : data.size();
        values = new ArrayList<>();
        float maxValue = 0, minValue = 0;
        if (!CollectionUtils.isEmpty(data)) {
            data = new ArrayList<>(data);
            int size = data.size();
            Float price;
            for (int i = 0; i < size; i++) {
                FundPerformances tempData = data.get(i);
                if (tempData != null) {
                    price = NumberUtils2.toFloat(tempData.getLast_done());
                    if (i == 0) {
                        values.add(0, price);
                        maxValue = minValue = price;
                    } else {
                        maxValue = Math.max(price, maxValue);
                        minValue = Math.min(price, minValue);
                    }
                    values.add(price);
                }

            }

            this.minValue = minValue;
            this.valueRange = maxValue - minValue;
        }
        linePaint.setColor(color);
        this.invalidate();
    }

    /**
     * @param data          数据
     * @param firstPrice    第一个点的价格
     * @param lastPrice     最后一个点的即时价
     * @param endTime       现在的时间
     * @param addDiff       是否需要添加点
     * @param color         线条颜色
     * @param firstValueStr 缓存分时数据的查询键
     */
    public void setPbData(List<SampleTimesharesOuterClass.SampleTimeshares.SampleMinute> data, float firstPrice, float lastPrice, long endTime, boolean addDiff, int color, int totalCount, String firstValueStr) {
        this.totalCount = totalCount + 1;
        this.values = new ArrayList<>();
        if (!CollectionUtils.isEmpty(data)) {
            data = new ArrayList<>(data);
            values.add(0, firstPrice);
            SampleTimesharesOuterClass.SampleTimeshares.SampleMinute tempData;
            float maxValue = 0, minValue = 0;
            Float tempPrice;
            int size = data.size();
            // A cached result for firstValueStr replaces parsing: its min, max and values are used
            // as they are, and data is then read only for the addDiff timestamp check.
            SmallTimeShareResult smallTimeShareResult = QuoteDataCenter.getInstance().getSmallTimeShareResult(firstValueStr);
            if (smallTimeShareResult != null) {
                minValue = smallTimeShareResult.getMin();
                maxValue = smallTimeShareResult.getMax();
                values.addAll(smallTimeShareResult.getValues());
            } else {
                for (int i = 0; i < size; i++) {
                    tempData = data.get(i);
                    if (tempData != null) {
                        tempPrice = NumberUtils2.toFloat(tempData.getPrice());
                        if (i == 0) {
                            maxValue = minValue = tempPrice;
                        } else {
                            maxValue = Math.max(tempPrice, maxValue);
                            minValue = Math.min(tempPrice, minValue);
                        }
                        values.add(tempPrice);
                    }

                }
            }

            if (addDiff) {
                // Same rule as setData: lastPrice is added only after the last sample's time.
                if (endTime - data.get(data.size() - 1).getTimestamp() > 0) {
                    minValue = Math.min(lastPrice, minValue);
                    maxValue = Math.max(lastPrice, maxValue);
                    values.add(lastPrice);
                }

            }
            this.minValue = minValue;
            this.valueRange = maxValue - minValue;
        }
        linePaint.setColor(color);
        this.invalidate();
    }

    /**
     * 设置虚线样式
     */
    public void setGuideDashPathEffect(DashPathEffect e) {
        guidePaint.setPathEffect(e);
    }

    /**
     * 设置曲线粗细
     */
    public void setLinePaintStrokeWidth(float strokeWidth) {
        linePaint.setStrokeWidth(DensityUtils.dp2px(strokeWidth));
    }

    public void setPreCloseLineColor(@ColorInt int color) {
        this.guidePaint.setColor(color);
    }


    public void setShadowLayer(boolean enabled) {
        this.shadowEnabled = enabled;
    }

    public void setShadowLayerColor(@ColorInt int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setSmoothness(boolean enabled) {
        this.smoothEnabled = enabled;
    }

    public void setStroke(boolean enabled) {
        strokeEnabled = enabled;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    protected float spaceX() {
        int count = totalCount;
        // Example: width 400 and totalCount 41 give 10 px steps; a count of 0 or 1 uses the whole
        // width.
        return bWidth / (count <= 1 ? 1 : count - 1);
    }
}
