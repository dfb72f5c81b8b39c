package chartmodule;

import com.ll.chart.enumeration.ModuleType;
import com.ll.chart.module.base.BaseModule;

import chartcore.KlineCandle;

/** Stand-in for the price panel of the pre/after-hours chart of the canvas chart engine com.ll.chart (not served by any registry). */
public class CandleModule extends BaseModule<KlineCandle> {

    public CandleModule() {
        super(ModuleType.BEFORE_AFTER_MINUTE);
    }
}
