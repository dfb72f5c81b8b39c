/*
 * A ConstraintLayout that, once its XML children are inflated, builds a candle module and a volume
 * module, gives them and a time line to each child Chart whose render model is CANDLE, and binds
 * every Chart child to one shared controller. The modules stay in insertion order in moduleMap.
 * addModuleType and switchModuleType change their selected flags and rebuild selectedTypes. All
 * fields are created in onFinishInflate, not in the constructors, so the public methods depend on
 * that call having run first.
 */
package com.melritec.market.mvp.ui.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ll.chart.Chart;
import com.ll.chart.compat.DrawableExtKt;
import com.ll.chart.drawing.timeLine.DateUtils;
import com.ll.chart.drawing.timeLine.NumberUtils2;
import com.ll.chart.drawing.timeLine.ChartViewIdManager;
import com.ll.chart.drawing.timeLine.TimeLineDrawing;
import com.ll.chart.drawing.timeLine.TimeLineGridDrawing;
import com.ll.chart.drawing.timeLine.TimeLineLabelDrawing;
import com.ll.chart.drawing.timeLine.VolumeBarDrawing;
import com.ll.chart.enumeration.ModuleType;
import com.ll.chart.module.base.BaseModule;
import com.ll.chart.module.base.IndicatorModule;
import com.ll.chart.module.base.OverlayModule;
import com.melritec.core.uitls.LogUtils;

import chartline.TimeLineChart;
import chartstate.ChartRenderState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BeforeAfterMinuteLayout extends ConstraintLayout {
    private static final String TAG = "BeforeAfterMinuteLayout";
    private  chartcore.ChartController chartController;
    /**
     * Holds the renderer of the last Chart child visited in bindCharts, and setCounterId writes
     * through it.
     */
    private com.ll.chart.render.ChartRenderer renderer;
    private LinkedHashMap<ModuleType, BaseModule> moduleMap;
    private TimeLineDrawing timeLine;
    private List<ModuleType> selectedTypes;


    public BeforeAfterMinuteLayout(Context context) {
        this(context, null);
    }

    public BeforeAfterMinuteLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeforeAfterMinuteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Must run before initModules, which fills the map created here.
     */
    private void initFields() {
        chartController = new chartcore.ChartController();
        moduleMap = new LinkedHashMap<>();
        selectedTypes = new ArrayList<>();

    }

    /**
     * Needs initModules to have run first, because CANDLE charts receive whatever modules are in
     * moduleMap at this moment. Children that are not Chart are skipped.
     */
    private void bindCharts() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = getChildAt(i);
            if (!(childAt instanceof Chart)) {
                continue;
            }

            Chart chart = (Chart) childAt;
            // Overwritten for every Chart child, whatever its render model.
            renderer = (com.ll.chart.render.ChartRenderer) chart.getRender();
            switch (chart.getRenderModel()) {
                case CANDLE:
                    timeLine = new TimeLineDrawing();
                    renderer.addTimeLine(timeLine);
                    for (Map.Entry<ModuleType, BaseModule> entry : moduleMap.entrySet()) {
                        renderer.addModule(entry.getValue());
                    }
                    break;
            }
            // Every Chart child is bound, not only the CANDLE ones.
            chartController.bindChart(chart);
        }

    }


    /**
     * Entries are keyed by each module's own getType, so two modules with the same type would
     * leave only the later one. The candle module goes in first and the volume module second, and
     * this order is kept for renderer.addModule and for selectedTypes.
     */
    private void initModules() {
        moduleMap.clear();
        BaseModule<chartcore.KlineCandle> candleModule = new chartmodule.CandleModule();
        // Leaves 18dp above the candle area, which is about 36 pixels on a screen with density 2.
        candleModule.setTopOffset(DrawableExtKt.dp2px(getContext(), 18.0F));
        candleModule.addDrawing(new TimeLineGridDrawing());
        candleModule.addDrawing(new DateUtils());
        candleModule.addDrawing(new TimeLineLabelDrawing());
        candleModule.addDrawing(new TimeLineChart());
        moduleMap.put(candleModule.getType(), candleModule);

        BaseModule<chartcore.KlineCandle> volumeModule = new chartmodule.VolumeModule();
        volumeModule.setBottomOffset(DrawableExtKt.dp2px(getContext(), 18.0F));
        volumeModule.addDrawing(new VolumeBarDrawing());
        volumeModule.addDrawing(new ChartViewIdManager());
        volumeModule.addDrawing(new NumberUtils2());
        moduleMap.put(volumeModule.getType(), volumeModule);


    }

    /**
     * Overlay modules can be selected side by side, and this returns true only when the overlay
     * was not selected before. Any other module goes through switchModuleType, which deselects the
     * others of its kind. An unknown type is logged and returns false.
     */
    public boolean addModuleType(ModuleType moduleType) {
        if (!moduleMap.containsKey(moduleType)) {
            LogUtils.i(TAG, "please add your module when initChartModules().....");
            return false;
        }

        BaseModule targetModule = moduleMap.get(moduleType);
        if (targetModule instanceof OverlayModule) {
            boolean shouldNotify = false;
            // An overlay that is already selected changes nothing and is not added to
            // selectedTypes a second time.
            if (targetModule != null && !targetModule.isSelected()) {
                shouldNotify = true;
                targetModule.setSelected(true);
                selectedTypes.add(moduleType);
            }

            return shouldNotify;
        }

        return switchModuleType(moduleType);
    }

    public BaseModule getModule(ModuleType moduleType) {
        return moduleMap.get(moduleType);
    }

    @Override
    protected void onFinishInflate() {
        // The three init steps must run in this order: fields, then modules, then binding.
        super.onFinishInflate();
        initFields();
        initModules();
        bindCharts();
    }

    /**
     * Needs at least one Chart child, or renderer is still null.
     */
    public void setCounterId(String counterId) {

        ((ChartRenderState) renderer.getRenderState()).counterId = counterId;
    }

    public boolean switchModuleType(ModuleType moduleType) {
        if (!moduleMap.containsKey(moduleType)) {
            return false;
        }

        selectedTypes.clear();
        boolean shouldSwitch = false;
        BaseModule targetModule = moduleMap.get(moduleType);
        if (targetModule == null || targetModule.isSelected()) {
            return shouldSwitch;
        }

        targetModule.setSelected(true);

        // Only one module of the same kind (indicator or overlay) stays selected
        Class cls = targetModule instanceof IndicatorModule ?
                IndicatorModule.class : OverlayModule.class;

        // Example: overlay A and indicator B are selected, and overlay C is switched to. A is
        // deselected, while B and C stay in selectedTypes in map order.
        for (Map.Entry<ModuleType, BaseModule> entry : moduleMap.entrySet()) {
            if (entry.getValue().isSelected() &&
                    cls.isInstance(entry.getValue()) &&
                    entry.getKey() != moduleType) {
                entry.getValue().setSelected(false);
            } else if (entry.getValue().isSelected()) {
                selectedTypes.add(entry.getKey());
            }

        }
        shouldSwitch = true;
        return shouldSwitch;
    }

}
