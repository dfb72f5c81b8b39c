package com.melritec.market.mvp.ui.utils

import appcontext.AppContextHolder
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

/** The colour of a signed figure ("+12.50%", "-3.10%"): the member's rise colour above zero, fall colour below, else neutral. */
object ValueColorHelper {

    @JvmStatic
    fun getColor(value: String?): Int {
        val number = value?.removeSuffix("%")
        val sign = if (NumberUtils2.isNumber(number)) NumberUtils2.toBigDecimal(number).signum() else 0
        return when {
            sign > 0 -> ServiceRouter.accountService().getUpColor()
            sign < 0 -> ServiceRouter.accountService().getDownColor()
            else -> SkinCompatResources.getColor(AppContextHolder.getContext(), R.color.text_color_1_supplement)
        }
    }
}
