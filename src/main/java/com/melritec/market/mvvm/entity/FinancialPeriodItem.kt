package com.melritec.market.mvvm.entity

/**
 * A report period in a period menu: its short name ([period], the menu's label) and what it covers
 * ([periodDec], shown in the sheet when the menu is in detail mode), and whether it is the picked one.
 */
class FinancialPeriodItem(val period: String, val periodDec: String) {
    var showPeriodDec: Boolean = false
    var isSelected: Boolean = false
}
