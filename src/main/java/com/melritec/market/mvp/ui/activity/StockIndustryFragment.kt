package com.melritec.market.mvp.ui.activity

import androidx.fragment.app.Fragment

/**
 * The base of a stock's industry screen, as StockConceptFragment extends it: its filter is on unless a subclass
 * turns it off. No first-commit line says what else the screen shows.
 */
open class StockIndustryFragment : Fragment() {

    open fun isFilterEnabled(): Boolean = true
}
