package com.melritec.mdtrade.data.entity

/**
 * Which orders the order lists show besides the working and filled ones, per list (today's,
 * history, strategy orders).
 */
class OrderQuerySetting {
    var todaySetting: StatusSelect? = StatusSelect()
    var historySetting: StatusSelect? = StatusSelect()
    var strategicSetting: StatusSelect? = StatusSelect()

    class StatusSelect {
        var canceledSelect = false
        var rejectedSelect = false
        var expiredSelect = false
        var suspendedSelect = false
    }
}
