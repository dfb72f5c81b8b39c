package com.melritec.market.mvp.ui.chart;

import com.ll.chart.module.base.ChartModule;
import com.melritec.common.global.entity.StockHold;
import com.melritec.common.router.ServiceRouter;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.config.MarketConfig;

/** The member's cost line on a chart panel: the holding's cost price while the setting is on and shares are held. */
public final class CostLineUtils {

    private CostLineUtils() {
    }

    public static void bindCostLine(ChartModule module, String counterId) {
        if (module == null) {
            return;
        }
        StockHold hold = MarketConfig.getInstance().isCostLineEnabled() && counterId != null
                ? ServiceRouter.INSTANCE.wealthService().findWealthStock(counterId) : null;
        boolean held = hold != null && NumberUtils2.toDouble(hold.quantity) > 0;
        module.setCostLine(held ? NumberUtils2.toFloat(hold.cost) : Float.NaN);
    }
}
