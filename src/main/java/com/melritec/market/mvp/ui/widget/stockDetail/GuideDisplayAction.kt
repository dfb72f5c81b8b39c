/*
 * Function object that, when invoked with a guide queue, adds the operation view's guide
 * configurator to that queue.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import com.melritec.market.mvp.ui.utils.GuideHelper

class GuideDisplayAction(private val view: StockDetailOperationView) : (GuideHelper.GuideQueue) -> Unit {
    override fun invoke(guide: GuideHelper.GuideQueue) {
        guide.addGuide(view.guideConfigurator)
    }
}
