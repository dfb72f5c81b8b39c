package chartmodule;

import com.ll.chart.enumeration.ModuleType;
import com.ll.chart.module.base.IndicatorModule;

import chartcore.KlineCandle;

/** Stand-in for the volume panel of the pre/after-hours chart of the canvas chart engine com.ll.chart (not served by any registry). */
public class VolumeModule extends IndicatorModule<KlineCandle> {

    public VolumeModule() {
        super(ModuleType.BEFORE_AFTER_VOL);
    }
}
