package com.melritec.mdtrade.widget.order

/** The order list's filter bar; here only the listener that its filter dialogs report to. */
class OrderFilterView private constructor() {

    interface Listener {
        /** A filter changed; null leaves that filter as it is, [startDate]/[endDate] are millis ("" for no bound). */
        fun onFilterChanged(status: String?, side: String?, market: String?, type: String?, startDate: String?, endDate: String?)

        /** The text the bar shows for the chosen filter. */
        fun onFilterTextChanged(text: String?)
    }
}
