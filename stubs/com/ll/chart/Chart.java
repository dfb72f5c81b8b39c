package com.ll.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ll.chart.adapter.CandleAdapter;
import com.ll.chart.adapter.TimelineAdapter;
import com.ll.chart.drawing.timeLine.TimeLineDrawing;
import com.ll.chart.enumeration.RenderModel;
import com.ll.chart.module.base.BaseModule;
import com.ll.chart.render.ChartRenderer;
import com.ll.chart.enumeration.LanguageType;
import com.ll.chart.enumeration.TradeType;
import com.ll.chart.enumeration.UpDownType;

import java.util.ArrayList;
import java.util.List;

import chartstate.ChartRenderState;

import interaction.KlineInteractiveHandler;
import kline.KlineCandle;
import quote.timeline.TimelineProvider;

/**
 * Stand-in for the canvas chart view of the chart engine com.ll.chart (not served by any registry): it draws the
 * adapter's last visible candles as a line of closes, with a dot on each day an order was made (rise colour for a
 * buy, fall colour for a sell, grey for both); or, with a TimelineAdapter, the provider's minute prices.
 */
public class Chart extends View {

    /** What the chart shows and how. */
    public static class Attribute {
        public int maxVisibleCount = 365;
    }

    /** The chart's drawing state; the panels and time line a layout adds, and the counter shown. */
    public class Render implements ChartRenderer {
        private final Attribute attribute = new Attribute();
        private boolean pagingEnabled;
        private final List<BaseModule<?>> modules = new ArrayList<>();
        private final ChartRenderState renderState = new ChartRenderState();
        private TimeLineDrawing timeLine;

        @Override
        public void addTimeLine(TimeLineDrawing timeLine) {
            this.timeLine = timeLine;
        }

        @Override
        public void addModule(BaseModule<?> module) {
            modules.add(module);
        }

        @Override
        public Object getRenderState() {
            return renderState;
        }

        public Attribute getAttribute() {
            return attribute;
        }

        public void setPagingEnabled(boolean pagingEnabled) {
            this.pagingEnabled = pagingEnabled;
        }

        public void clearHighlight() {
            highlighting = false;
        }

        private boolean highlighting;
        private final ChartParams chartParams = new ChartParams();
        private final MilestoneRender milestoneRender = new MilestoneRender();
        private final Config config = new Config();

        public Config getConfig() {
            return config;
        }

        /** A bar is highlighted by a touch. */
        public boolean isHighlighting() {
            return highlighting;
        }

        public ChartParams getChartParams() {
            return chartParams;
        }

        public MilestoneRender getMilestoneRender() {
            return milestoneRender;
        }

        /** Takes the colours and paints again from the attributes (a skin change). */
        public void updateColors() {
        }

        public void updatePaints() {
        }
    }

    /** The drawing options in force (ChartSettings flags). */
    public static class Config {
        public int chartOption;
    }

    /** The chart's size settings: its height, the room kept above and below the bars, and whether a trade board covers it. */
    public static class ChartParams {
        public float viewHeight;
        public float topPadding;
        public float bottomPadding;
        public boolean tradeBoardVisible;
    }

    /** The colours and the market's trade status the chart draws with. */
    public static class AttributeRead {
        public int tradeStatus;
        public int gridLineColor;
        public int axisLineColor;
        public int axisTextColor;
        public int labelTextColor;
    }

    /** The company events marked on the bars, by period name, and grouped by day. */
    public static class MilestoneRender {
        private final java.util.Map<String, List<com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp>> milestones = new java.util.HashMap<>();
        private java.util.Map<Long, List<com.ll.chart.drawing.entity.KlineMilestone>> milestoneMap;

        public void setMilestones(String period, List<com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp> list) {
            milestones.put(period, list);
        }

        public List<com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp> getMilestones(String period) {
            return milestones.get(period);
        }

        public void setMilestoneMap(java.util.Map<Long, List<com.ll.chart.drawing.entity.KlineMilestone>> map) {
            milestoneMap = map;
        }
    }

    private final AttributeRead attributeRead = new AttributeRead();

    public AttributeRead getAttributeRead() {
        return attributeRead;
    }

    /** Rises drawn green or red (the live room's spelling of setUpDown). */
    public void setUpDown(com.ll.chart.enumeration.UpDownMode mode) {
        setUpDown(mode == com.ll.chart.enumeration.UpDownMode.GREEN_UP ? UpDownType.GREEN_UP : UpDownType.RED_UP);
    }

    /** Drops the adapter (the view is gone). */
    public void onDestroy() {
        if (adapter != null) {
            adapter.setOnChanged(null);
        }
    }

    private final Render render = new Render();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private CandleAdapter adapter;
    private TimelineAdapter timelineAdapter;
    private TimelineProvider timelineProvider;
    private UpDownType upDownType = UpDownType.GREEN_UP;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(Color.rgb(47, 107, 255));
    }

    public CandleAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CandleAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnChanged(this::postInvalidate);
    }

    public void setInteractiveHandler(KlineInteractiveHandler handler) {
    }

    public void setTimelineDataProvider(TimelineProvider provider) {
        timelineProvider = provider;
    }

    /** A minute line instead of candles: its points come from the TimelineProvider. */
    public void setAdapter(TimelineAdapter adapter) {
        timelineAdapter = adapter;
        postInvalidate();
    }

    public void setCounterId(String counterId) {
        render.renderState.counterId = counterId;
    }

    public void setUpDown(UpDownType upDownType) {
        this.upDownType = upDownType;
    }

    public void setLanguageType(LanguageType languageType) {
    }

    public Render getRender() {
        return render;
    }

    /** This chart draws candles (a time line when a layout adds one). */
    public RenderModel getRenderModel() {
        return RenderModel.CANDLE;
    }

    public void onViewChanged() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (timelineAdapter != null && timelineProvider != null) {
            drawTimeline(canvas);
            return;
        }
        if (adapter == null || adapter.getCandles().isEmpty() || getWidth() == 0) {
            return;
        }
        List<KlineCandle> all = adapter.getCandles();
        List<KlineCandle> candles = all.subList(Math.max(0, all.size() - render.attribute.maxVisibleCount), all.size());
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (KlineCandle candle : candles) {
            min = Math.min(min, candle.getClose());
            max = Math.max(max, candle.getClose());
        }
        float step = candles.size() > 1 ? getWidth() / (float) (candles.size() - 1) : 0f;
        double range = max > min ? max - min : 1;
        path.reset();
        int rise = upDownType == UpDownType.GREEN_UP ? Color.rgb(0, 170, 80) : Color.rgb(230, 50, 50);
        int fall = upDownType == UpDownType.GREEN_UP ? Color.rgb(230, 50, 50) : Color.rgb(0, 170, 80);
        for (int i = 0; i < candles.size(); i++) {
            float x = i * step;
            float y = (float) (getHeight() - (candles.get(i).getClose() - min) / range * getHeight());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < candles.size(); i++) {
            TradeType type = candles.get(i).getTradeType();
            if (type == null) {
                continue;
            }
            dotPaint.setColor(type == TradeType.BUY ? rise : type == TradeType.SELL ? fall : Color.GRAY);
            float y = (float) (getHeight() - (candles.get(i).getClose() - min) / range * getHeight());
            canvas.drawCircle(i * step, y, 8f, dotPaint);
        }
    }

    /** The minute prices as a line over the provider's range, the cost line when on, the titles at the foot. */
    private void drawTimeline(Canvas canvas) {
        float max = timelineProvider.getTimelineMaxValue();
        float min = timelineProvider.getTimelineMinValue();
        float range = max > min ? max - min : 1f;
        List<entry.KlinePoint> points = timelineProvider.getMinuteData();
        float step = points.size() > 1 ? getWidth() / (float) (points.size() - 1) : 0f;
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            if (!(points.get(i) instanceof entry.MinutePoint)) {
                continue;
            }
            float y = getHeight() - ((float) ((entry.MinutePoint) points.get(i)).getPrice() - min) / range * getHeight();
            if (path.isEmpty()) {
                path.moveTo(i * step, y);
            } else {
                path.lineTo(i * step, y);
            }
        }
        canvas.drawPath(path, linePaint);
        if ((render.config.chartOption & com.ll.chart.ChartSettings.OPTION_COST_LINE) != 0) {
            for (BaseModule<?> module : render.modules) {
                if (!Float.isNaN(module.getCostLine())) {
                    float y = getHeight() - (module.getCostLine() - min) / range * getHeight();
                    dotPaint.setColor(Color.rgb(255, 138, 0));
                    canvas.drawLine(0, y, getWidth(), y, dotPaint);
                }
            }
        }
        dotPaint.setColor(Color.GRAY);
        dotPaint.setTextSize(24f);
        canvas.drawText(timelineAdapter.getLeftTitle(), 0, getHeight() - 4f, dotPaint);
        canvas.drawText(timelineAdapter.getRightTitle(), getWidth() - dotPaint.measureText(timelineAdapter.getRightTitle()),
                getHeight() - 4f, dotPaint);
    }
}
