package com.melritec.mdtrade.data.entity

/**
 * The intraday (day trade) presets of one counter, or the general ones: how the quick panel's
 * buy, sell and clear-position orders take their price and quantity.
 */
class IntradayCounterSetting {
    var buySetting: IntradayDirectionSetting? = IntradayDirectionSetting()
    var sellSetting: IntradayDirectionSetting? = IntradayDirectionSetting()
    var clearSetting: IntradayClearPositionSetting? = IntradayClearPositionSetting()
}
