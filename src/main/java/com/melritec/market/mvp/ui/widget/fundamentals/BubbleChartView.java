/*
 * Draws a bubble chart of forecast (mean) against actual values, with four value labels down the
 * left, one column per estimate holding a bubble for each present value, and a seven-character day
 * label under each column. setData finds the value range, pads it into four axis values and
 * measures the label text. onMeasure and onLayout turn the view size into row and column spacing.
 * onDraw then places labels and bubbles from those shared fields, fitting eight text heights plus
 * three row gaps vertically and five columns into the width right of the label area.
 */
package com.melritec.market.mvp.ui.widget.fundamentals;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.Estimate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BubbleChartView extends View {


    // 层的高度单位
    private static final int LAYOUT_UNITS = 8;

    //坐标值大小
    private int coordinateTextSize = 12;

    //x刻度值（届次）
    private int xCoordinateTextSize = 12;

    // 画笔
    private Paint textPaint;
    private Paint bubblePaint;
    /**
     * Size of the max value text as last measured by measureLabel; textWidth is the left margin
     * kept for the value labels before the first column.
     */
    private float textHeight;
    private float textWidth;
    /**
     * Gap between neighbouring value labels and width of one data column, recomputed whenever the
     * text metrics or the view size change.
     */
    private float rowSpacing;
    private float columnSpacing;

    private int viewWidth;
    private int viewHeight;
    private final Context context;

    /**
     * Raw extremes of all means and values before padding; the text of maxValue also sets
     * textHeight and textWidth.
     */
    private float minValue;                // 所有数据中最小值
    private float maxValue;                // 所有数据中最大值

    private int expectColor, practicalColor, textColor;

    private final List<Estimate> estimates = new ArrayList<>();
    // 0:最小值, 1:1/3分位值, 2:2/3分位值, 3:最大值
    private final float[] axisValues = new float[4];

    /**
     * Bounds of the measured max label; onDraw offsets each value label by -left and -top so its
     * box starts at the left edge and at its row's top. mBounds2 is scratch space for day label
     * widths.
     */
    Rect mBounds = new Rect();
    Rect mBounds2 = new Rect();

    public BubbleChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        DensityUtils.init(context);

        // Missing attributes fall back to 0, which gives transparent colours and a zero text size.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BubbleChartView);
        if (array != null) {
            expectColor = array.getColor(R.styleable.BubbleChartView_expect_color, 0);
            practicalColor = array.getColor(R.styleable.BubbleChartView_practical_color, 0);
            textColor = array.getColor(R.styleable.BubbleChartView_text_color, 0);
            coordinateTextSize = array.getDimensionPixelSize(R.styleable.BubbleChartView_coordinate_text_size, 0);
            xCoordinateTextSize = array.getDimensionPixelSize(R.styleable.BubbleChartView_x_coordinate_text_size, 0);
            array.recycle();
        }
        // Must follow the attribute reads because the paints take textColor and
        // coordinateTextSize.
        initPaints();
    }

    /**
     * y坐标计算
     */
    private float valueToY(float value) {
        // Distance from the centre of the max label to the centre of the min label, three label
        // rows apart.
        float fullHeight = (LAYOUT_UNITS - 5) * textHeight + 3 * rowSpacing;
        // Linear map with axisValues[3] at the top; e.g. axis 0 to 3, textHeight 20 and rowSpacing
        // 40 give fullHeight 180, so value 1 lands at (3 - 1) / 3 * 180 = 120, plus 10 = 130, the
        // centre of the third label row.
        float bubbleTop = (axisValues[3] - value) / (axisValues[3] - axisValues[0]) * fullHeight;
        return bubbleTop + textHeight / 2;
    }

    /**
     * 保留四位小数
     */
    private float roundToFourDecimals(float value) {
        // US symbols keep '.' as decimal separator so Float.valueOf can parse the output in any
        // default locale; e.g. 1.23456 becomes "1.2346" and then 1.2346f.
        DecimalFormat decimalFormat = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));//构造方法的字符格式这里如果小数不足4位，会以0补足.
        return Float.valueOf(decimalFormat.format(value));//format 返回的是字符串
    }

    private String formatValue(float value) {
        // Uses the default locale, so the separator follows the device; the result is only
        // displayed, never parsed.
        DecimalFormat decimalFormat = new DecimalFormat("0.0000");//构造方法的字符格式这里如果小数不足4位，会以0补足.
        return decimalFormat.format(value);//format 返回的是字符串
    }

    private int measureTextWidth(String text) {
        textPaint.getTextBounds(text, 0, text.length(), mBounds2);
        return mBounds2.width();
    }

    private void measureLabel(float maxValue) {
        textPaint.getTextBounds(String.valueOf(maxValue), 0, String.valueOf(maxValue).length(), mBounds);
        textHeight = mBounds.height();
        textWidth = mBounds.width();
        // Same spacing formulas as onLayout; here they use viewWidth and viewHeight from the last
        // layout, which are 0 before the first one.
        rowSpacing = (viewHeight - textHeight * LAYOUT_UNITS) / 3;
        columnSpacing = (viewWidth - textWidth) / (LAYOUT_UNITS - 3);
    }

    //初始化画笔
    private void initPaints() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(coordinateTextSize);
        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 纵坐标从上到下依次为:最大值、2/3分位值、1/3分位值、最小值
        //max
        String maxLabel = formatValue(axisValues[3]);
        canvas.drawText(maxLabel, -mBounds.left, -mBounds.top, textPaint);
        String second = formatValue(axisValues[2]);
        canvas.drawText(second, -mBounds.left, -mBounds.top + rowSpacing + textHeight, textPaint);
        String third = formatValue(axisValues[1]);
        canvas.drawText(third, -mBounds.left, -mBounds.top + 2 * (rowSpacing + textHeight), textPaint);
        //min
        String minLabel = formatValue(axisValues[0]);
        canvas.drawText(minLabel, -mBounds.left, -mBounds.top + 3 * (rowSpacing + textHeight), textPaint);

        // Forecast bubbles go first so the actual-value bubbles painted afterwards cover them
        // where they overlap.
        bubblePaint.setColor(expectColor);
        for (int j = 0; j < estimates.size(); j++) {
            Estimate item = estimates.get(j);
            //机构预测值
            if (!StringUtils.isEmpty(item.getMean())) {
                // Centre of column j; e.g. textWidth 60 and columnSpacing 100 give x = 110, 210,
                // 310 for j = 0, 1, 2. Entries with an empty mean get no forecast bubble.
                float circleX3 = textWidth + j * columnSpacing + columnSpacing / 2;
                canvas.drawCircle(circleX3, valueToY(Float.valueOf(item.getMean())), DensityUtils.dp2px(8.0F), bubblePaint);
            }
        }

        bubblePaint.setColor(practicalColor);
        for (int i = 0; i < estimates.size(); i++) {
            float curX = textWidth + i * columnSpacing + columnSpacing / 2;
            Estimate item = estimates.get(i);
            //实际值
            if (!StringUtils.isEmpty(item.getValue())) {
                canvas.drawCircle(curX, valueToY(Float.valueOf(item.getValue())), DensityUtils.dp2px(8.0F), bubblePaint);
            }
            //绘制横坐标
            textPaint.setTextSize(xCoordinateTextSize);
            // getDay() must hold at least seven characters; the label is centred on the column and
            // its box top sits at 3 * rowSpacing + 7 * textHeight, so its bottom meets the view's
            // bottom edge.
            canvas.drawText(item.getDay().substring(0, 7), curX - measureTextWidth(item.getDay().substring(0, 7)) / 2.0F, -mBounds.top + 3 * rowSpacing + 7 * textHeight, textPaint);
        }
        textPaint.setTextSize(coordinateTextSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // viewWidth and viewHeight are set only here, so the spacing is finalised once the real
        // size is known.
        viewWidth = getWidth();
        viewHeight = getHeight();
        rowSpacing = (viewHeight - textHeight * LAYOUT_UNITS) / 3;
        columnSpacing = (viewWidth - textWidth) / (LAYOUT_UNITS - 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Refreshes the text metrics before the size is worked out.
        measureLabel(maxValue);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Size from super's measurement; wrap_content takes the space offered rather than
        // sizing to content. With neither side wrap_content, super's measurement stands.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        //两者都是wrap
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT &&
                getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, height);
            //wrap_contnt 宽
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, heightSpecSize);
            //wrap_contnt 高
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSpecSize, height);
        }
    }

    /**
     * 设置数据
     */
    public void setData(List<Estimate> datas) {
        if (datas == null || datas.size() == 0) return;
        // New entries are added after any from earlier calls, and the range below covers all of
        // them.
        estimates.addAll(datas);
        // Seeds max and min from the first non-empty mean or value; empty ones are skipped as below.
        maxValue = 0;
        for (Estimate item : estimates) {
            // If no entry has either a mean or a value, both extremes stay 0.
            String seed = TextUtils.isEmpty(item.getMean()) ? item.getValue() : item.getMean();
            if (!TextUtils.isEmpty(seed)) {
                maxValue = Float.parseFloat(seed);
                break;
            }
        }
        minValue = maxValue;
        for (int j = 0; j < estimates.size(); j++) {
            Estimate item = estimates.get(j);
            // 设置最大值和最小值
            String estimate = item.getMean();
            if (!TextUtils.isEmpty(estimate)) {
                float getEstimate = Float.parseFloat(estimate);
                // The else-if holds because minValue never exceeds maxValue, so a value above the
                // maximum cannot also be below the minimum.
                if (getEstimate > maxValue) {
                    maxValue = getEstimate;
                } else if (getEstimate < minValue) {
                    minValue = getEstimate;
                }
            }
            String practicalValue = item.getValue();
            if (!TextUtils.isEmpty(practicalValue)) {
                float value = Float.parseFloat(practicalValue);
                if (value > maxValue) {
                    maxValue = value;
                } else if (value < minValue) {
                    minValue = value;
                }
            }
        }
        //max min相等时，上下各扩展10%
        if (minValue == maxValue) {
            // e.g. a single value 2 gives axis bounds 1.8 and 2.2.
            axisValues[0] = roundToFourDecimals(maxValue * 0.9f);
            axisValues[3] = roundToFourDecimals(maxValue * 1.1f);
        } else {
            // Pads by a tenth of the range; e.g. min 1 and max 3 give scale 0.2, bounds 0.8 and
            // 3.2, then step2 0.8 puts the middle values at 1.6 and 2.4.
            float scale = (maxValue - minValue) / 10;
            axisValues[0] = roundToFourDecimals((minValue - scale));
            axisValues[3] = roundToFourDecimals((maxValue + scale));
        }


        float step2 = (axisValues[3] - axisValues[0]) / 3;
        axisValues[1] = roundToFourDecimals(axisValues[0] + step2);
        // Built on the rounded axisValues[1], so rounding from both steps carries into this value.
        axisValues[2] = roundToFourDecimals(axisValues[1] + step2);

        // Re-measures with the new maximum's text before redrawing.
        measureLabel(maxValue);
        invalidate();
    }

}
