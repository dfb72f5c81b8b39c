package com.melritec.market.mvp.ui.widget.stockDetail.utils

import prefs.AppPreferences

/**
 * What the user last saw in each tab of a stock's drawer (newest news/opinion/notice/topic time,
 * newest company action id), per counter: the drawer shows a tab's red dot when the server has newer.
 */
object RedDotTimeUtils {
    private fun get(type: String, counterId: String) = AppPreferences.getString("drawer_red_dot_${type}_$counterId") ?: ""

    private fun save(type: String, counterId: String, value: String) =
        AppPreferences.putString("drawer_red_dot_${type}_$counterId", value)

    fun getNewsTime(counterId: String) = get("news", counterId)
    fun getOpinionTime(counterId: String) = get("opinion", counterId)
    fun getNoticeTime(counterId: String) = get("notice", counterId)
    fun getTopicTime(counterId: String) = get("topic", counterId)
    fun getCompanyActId(counterId: String) = get("company_act", counterId)

    fun saveNewsTime(counterId: String, time: String) = save("news", counterId, time)
    fun saveOpinionTime(counterId: String, time: String) = save("opinion", counterId, time)
    fun saveNoticeTime(counterId: String, time: String) = save("notice", counterId, time)
    fun saveTopicTime(counterId: String, time: String) = save("topic", counterId, time)
    fun saveCompanyActId(counterId: String, id: String) = save("company_act", counterId, id)
}
