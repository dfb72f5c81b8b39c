package com.melritec.market.mvp.ui.utils

import appcontext.AppContextHolder
import com.melritec.common.manager.ConfigManager2
import com.melritec.market.R
import prefs.AppPreferences

/**
 * The comment guide over the detail page's operation bar (server switch "stock_comment_guide"): once
 * per stock, at most [MAX_SHOWS] times in all.
 */
object GuideHelper {
    private const val KEY_COUNT = "stock_comment_guide_count"
    private const val MAX_SHOWS = 3
    private var counterId = ""

    fun isEnabled(): Boolean = ConfigManager2.getInstance().isEnabled("stock_comment_guide")

    fun setCounterId(counterId: String) {
        this.counterId = counterId
    }

    fun shouldShowCommentGuide(counterId: String): Boolean = isEnabled()
            && AppPreferences.getInt(KEY_COUNT) < MAX_SHOWS
            && !AppPreferences.getBoolean("stock_comment_guide_$counterId")

    fun getGuideTitle(): String = AppContextHolder.getContext().getString(R.string.market_comment_guide_title)

    fun getGuideContent(): String = AppContextHolder.getContext().getString(R.string.market_comment_guide_content)

    fun markShown() {
        AppPreferences.putBoolean("stock_comment_guide_$counterId", true)
    }

    fun increaseShowCount() {
        AppPreferences.putInt(KEY_COUNT, AppPreferences.getInt(KEY_COUNT) + 1)
    }
}
