package icon

import com.melritec.trade.R

/** The icons of the option strategies, as their strategy classes name them. */
object OptionStrategyIcon {
    object Res {
        fun coveredCall(): Int = R.drawable.trade_ic_strategy_covered_call

        fun coveredPut(): Int = R.drawable.trade_ic_strategy_covered_put

        fun collar(): Int = R.drawable.trade_ic_strategy_collar
    }
}
