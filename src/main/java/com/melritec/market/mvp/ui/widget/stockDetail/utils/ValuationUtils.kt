package com.melritec.market.mvp.ui.widget.stockDetail.utils

import com.melritec.market.mvp.model.entity.PEListModel
import com.melritec.market.mvp.model.entity.ValuationV2Entry
import java.math.RoundingMode

/** The valuation cards' measures: type 1 P/E, 2 P/B, 3 P/S, 5 dividend yield. */
object ValuationUtils {

    private val TRACK_NAMES = arrayOf("pe", "pb", "ps", "dvd_yld")

    /** The tracker's name of the [tab]th tab (1 to 4). */
    @JvmStatic
    fun toTrackName(tab: Int): String = TRACK_NAMES.getOrElse(tab - 1) { "" }

    /** The request's type of the measure [type]. */
    @JvmStatic
    fun toApiType(type: Int): String = type.toString()

    /** [entry]'s history of the measure [type] (null for another type). */
    @JvmStatic
    fun getList(entry: ValuationV2Entry?, type: Int): List<PEListModel>? = when (type) {
        1 -> entry?.pe_list
        2 -> entry?.pb_list
        3 -> entry?.ps_list
        5 -> entry?.dvd_yld_list
        else -> null
    }

    /** A point's value of the measure [type]. */
    @JvmStatic
    fun getValue(point: PEListModel, type: Int): String? = when (type) {
        1 -> point.pe
        2 -> point.pb
        3 -> point.ps
        5 -> point.dvd_yld
        else -> null
    }

    /** The points of the measure [type]'s history that carry the industry's median. */
    @JvmStatic
    fun getIndustryList(entry: ValuationV2Entry?, type: Int): List<PEListModel> =
        getList(entry, type).orEmpty().filter { !it.indmed.isNullOrEmpty() }

    /** [value] to two decimals ("--" when it is no number). */
    @JvmStatic
    fun formatValue(value: String?): String =
        value?.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP)?.toPlainString() ?: "--"
}
