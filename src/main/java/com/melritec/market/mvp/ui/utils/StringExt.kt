package com.melritec.market.mvp.ui.utils

import com.melritec.market.mvp.model.FilterIndicatorsBody
import com.melritec.market.mvp.model.entity.FilterIndicator
import com.melritec.market.mvp.model.entity.TechItemModel

/** The screener's helpers: the saved-screener cap, the catalogue's special indicator ids, and the request's indicator bodies. */

/** How many screeners a member may save. */
const val MAX_SAVE_COUNT = 20

/** Screeners saved from this app (the result page's save button turns off at MAX_SAVE_COUNT). */
var saveCount = 0

/** The catalogue's indicators that stand for the industry, the board, and other choices that aren't a range. */
const val INDUSTRY_INDICATOR_ID = 9001
const val BOARD_INDICATOR_ID = 9002
const val SPECIAL_INDICATOR_ID_FROM = 9003

fun isIndustryId(id: Int): Boolean = id == INDUSTRY_INDICATOR_ID

fun isBoardId(id: Int): Boolean = id == BOARD_INDICATOR_ID

fun isSpecialId(id: Int): Boolean = id >= SPECIAL_INDICATOR_ID_FROM

/** Groups whose indicators a picked filter never names (the industry and board choosers'). */
fun isExcludedGroup(groupType: String?): Boolean = groupType == "industry" || groupType == "board"

/**
 * The picked indicators as the requests send them: a technical one by its settings, one with sub-indicators as one body
 * per picked sub-indicator, the others by their range and date.
 */
fun toIndicatorBodies(indicators: List<FilterIndicator>): List<FilterIndicatorsBody> = indicators.flatMap { indicator ->
    when (indicator.category) {
        2 -> listOf(FilterIndicatorsBody(indicator.id, indicator.key, tech_data = indicator.pickedTechIndicator.orEmpty()
            .map { TechItemModel(it.tech_key, it.pickedValue()) }))
        3 -> indicator.pickedSubIndicator.orEmpty().map { FilterIndicatorsBody(it.id, it.key, it.pickedMin, it.pickedMax) }
        else -> listOf(FilterIndicatorsBody(indicator.id, indicator.key, indicator.pickedMin, indicator.pickedMax, indicator.pickedDate))
    }
}

/** The indicators' keys in order, naming the set of columns a result page shows. */
fun buildIndicatorsKey(bodies: List<FilterIndicatorsBody>): String = bodies.joinToString(",") { it.key.orEmpty() }
