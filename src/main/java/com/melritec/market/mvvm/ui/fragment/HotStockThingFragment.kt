package com.melritec.market.mvvm.ui.fragment

import com.melritec.market.mvp.ui.fragment.MarketQuoteChangeFragment

/**
 * One market's page of the hot stock moves (HotStockThingActivity): the unusual-moves page under the name the
 * activity gives it ("market" empty: every market's), of the link's "date" when it names one.
 */
class HotStockThingFragment : MarketQuoteChangeFragment()
