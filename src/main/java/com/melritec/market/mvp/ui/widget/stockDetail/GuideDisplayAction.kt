package com.melritec.market.mvp.ui.widget.stockDetail

import com.melritec.market.mvp.ui.utils.GuideUtils

/**
 * Applies the view's guideConfigurator to whichever guide builder it receives.
 */
class GuideDisplayAction(private val view: StockDetailOperationView) : (GuideUtils.GuideBuilder) -> Unit {
    override fun invoke(guide: GuideUtils.GuideBuilder) {
        guide.config(view.guideConfigurator)
    }
}
