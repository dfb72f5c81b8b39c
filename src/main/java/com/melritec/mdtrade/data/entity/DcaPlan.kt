package com.melritec.mdtrade.data.entity

import androidx.core.content.ContextCompat
import appcontext.AppContextHolder
import com.melritec.trade.R
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

/** A plan's status: investing on its days, paused by the member, or ended. */
const val DCA_STATUS_ACTIVE = "Active"
const val DCA_STATUS_SUSPENDED = "Suspended"
const val DCA_STATUS_FINISHED = "Finished"

/** How often a plan invests. */
const val DCA_FREQUENCY_DAILY = "Daily"
const val DCA_FREQUENCY_WEEKLY = "Weekly"
const val DCA_FREQUENCY_MONTHLY = "Monthly"

/** A page of the account's regular investment (DCA) plans. */
class DcaPlan {
    var plans: List<PlanItem>? = null
}

/**
 * One regular investment plan: [amount] of [currency] into [counter_id] every [frequency] period, on [invest_day]
 * (the weekday, 1 Monday to 7 Sunday, of a weekly plan; the day of the month of a monthly one). [alter_hours] is how
 * many hours before an investment the member is reminded (0: at the investment).
 */
class PlanItem {
    var plan_id: String? = null
    var counter_id: String? = null
    var stock_name: String? = null
    var status: String? = null
    var amount: String? = null
    var currency: String? = null
    var frequency: String? = null
    var invest_day: Int = 0
    var next_run_time: String? = null
    var alter_hours: Int = 0
}

fun PlanItem.getStatusStr(): String = AppContextHolder.getContext().getString(
    when (status) {
        DCA_STATUS_ACTIVE -> R.string.trade_dca_status_active
        DCA_STATUS_SUSPENDED -> R.string.trade_dca_status_suspended
        else -> R.string.trade_dca_status_finished
    }
)

fun PlanItem.getStatusColor(): Int = ContextCompat.getColor(
    AppContextHolder.getContext(),
    when (status) {
        DCA_STATUS_ACTIVE -> R.color.trade_order_status_open
        DCA_STATUS_SUSPENDED -> R.color.trade_order_status_rejected
        else -> R.color.trade_order_status_closed
    }
)

/** When the plan invests, e.g. "Every Monday" or "Day 5 of every month". */
fun PlanItem.getRegularInvestmentStr(): String {
    val context = AppContextHolder.getContext()
    return when (frequency) {
        DCA_FREQUENCY_WEEKLY -> context.getString(
            R.string.trade_dca_every_week_s,
            DayOfWeek.of(invest_day.coerceIn(1, 7)).getDisplayName(TextStyle.FULL, Locale.getDefault())
        )
        DCA_FREQUENCY_MONTHLY -> context.getString(R.string.trade_dca_every_month_s, invest_day.toString())
        else -> context.getString(R.string.trade_dca_every_day)
    }
}

/** What each investment puts in, e.g. "500.00 USD". */
fun PlanItem.getShowPerInvestAmount(): String = listOfNotNull(amount, currency).joinToString(" ")
