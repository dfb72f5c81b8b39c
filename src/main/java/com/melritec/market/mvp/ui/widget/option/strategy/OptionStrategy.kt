package com.melritec.market.mvp.ui.widget.option.strategy

/** How the option chain lets the user trade: single options (one leg). */
enum class OptionStrategy {
    OPTION_SINGLE;

    /** The chain cells' calculator of this strategy. */
    val calculate: OptionFieldCalculator get() = OptionFieldCalculator()
}
