package com.melritec.market.mvp.ui.widget.stockDetail.base

import com.melritec.common.router.ServiceRouter

/**
 * The colours of a quote's rise, no change and fall on the stock detail cards, by the account's red/green setting;
 * [special] picks the special palette (the virtual asset venue's pages).
 */
object StockColors {
    fun getRiseColor(special: Boolean): Int = ServiceRouter.accountService().getRiseColorSpecial(special)

    fun getEqualColor(special: Boolean): Int = ServiceRouter.accountService().getFlatColorSpecial(special)

    fun getFallColor(special: Boolean): Int = ServiceRouter.accountService().getFallColorSpecial(special)

    /** The colour of a change that can't be worked out (no previous close). */
    fun getDefaultColor(): Int = ServiceRouter.accountService().getFlatColor()
}
