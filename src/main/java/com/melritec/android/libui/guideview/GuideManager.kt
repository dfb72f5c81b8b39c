/*
 * Keeps one lazily created instance that holds the guides the server lists and the guide task
 * configuration, and answers whether a guide key was shown on this device. Each time any activity
 * starts, it fetches both on a worker thread when the ClickThrottle built with 2000 ms allows. The
 * task configuration is fetched only for logged-in users. Shown flags and times are stored in
 * GuideStorage under the guide key, with later versions stored as key_v2, key_v3 and so on. Every
 * check reads the last fetched list, so before the first response those checks return false.
 */
package com.melritec.android.libui.guideview

import android.app.Activity
import android.text.TextUtils
import com.melritec.common.base.SimpleActivityLifecycleCallbacks
import com.melritec.common.global.entity.AppGuide
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.global.entity.GuideTaskConfigData
import com.melritec.common.kotlin.extends_.toSafeLong
import com.melritec.common.manager.AppLifecycleWatcher
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.ClickThrottle
import com.melritec.core.concurrent.ThreadUtils
import app.timing.QuoteApiWrapper
import callback.RequestCallback

/**
 *
 * 加载引导信息
 */
class GuideManager private constructor() {

    /**
     * Set only by a successful non-null response and never cleared, so it may be null or from an
     * earlier session.
     */
    var taskConfig: GuideTaskConfigData? = null
        private set
    /**
     * Null until the first successful response; a failed request keeps the previous list.
     */
    private var guides: List<AppGuide>? = null
    /**
     * Gates fetchGuides through canExecute, so repeated activity starts do not each send requests.
     */
    private var throttle: ClickThrottle = ClickThrottle(2000L)

    companion object {
        // Each key is matched against AppGuide.key from the server and is also the GuideStorage
        // key for its flag.
        const val KEY_DEMO_ACCOUNT_ENTRY = "demo_account_entry"
        const val KEY_STOCK_DETAIL_SUMMARY_TAB = "stock_detail_summary_tab"
        const val KEY_FORTUNE_FUNCTION_OPTION_EXTEND_TRADE = "fortune_function_option_extend_trade"
        const val KEY_STOCK_DETAIL_SHOW_DCA_GUIDE = "stock_detail_show_dca_guide"
        const val KEY_OPTION_DETAIL_OVERNIGHT_GUIDE = "option_detail_overnight_guide"
        const val KEY_POSITION_OPPORTUNITY = "position_opportunity"
        const val KEY_ORDER_TRIGGER_TIME = "order_trigger_time"
        const val KEY_NEW_MINE = "new_mine"
        const val KEY_NEWS_LIVE = "news_live"
        const val KEY_STOCK_DETAIL_390_TAB = "stock_detail_390_tab"
        const val KEY_HOME_LIST_INDICATOR_GUIDE = "home_list_indicator_guide" //首页列表指标
        const val KEY_HOME_LIST_LANDSCAPE_GUIDE = "home_list_landscape_guide"//首页列表横屏

        //androida 行情设置引导 key
        const val KEY_MARKET_SETTING_GUIDE = "market_setting_guide"

        const val KEY_STOCK_DETAIL_DECLARE_GUIDE_WRITE_COMMENT =
                "stock_detail_declare_guide_write_comment"
        const val KEY_STOCK_DETAIL_DECLARE_GUIDE_OVERVIEW = "stock_detail_declare_guide_overview"
        const val KEY_STOCK_DETAIL_DECLARE_GUIDE_COMMENT_1 = "stock_detail_declare_guide_comment_1"
        const val KEY_STOCK_DETAIL_DECLARE_GUIDE_COMMENT_2 = "stock_detail_declare_guide_comment_2"
        const val KEY_STOCK_DETAIL_INDICATOR_GUIDE = "stock_detail_indicator_guide"
        const val KEY_STOCK_DETAIL_MERGE_GUIDE = "stock_detail_merge_guide"
        const val KEY_STOCK_DETAIL_LANDSCAPE_GUIDE = "stock_detail_landscape_guide"
        const val KEY_STOCK_DETAIL_DEFAULT_OVERVIEW = "stock_detail_default_overview"
        const val KEY_STOCK_DETAIL_LIVE_TRADING_SHARE_GUIDE =
                "stock_detail_live_trading_share_guide"//安卓直播盈亏分享

        //安卓个股详情右侧划入栏指引
        const val KEY_STOCK_DETAIL_DRAWER_NEW_GUIDELINE = "stock_detail_drawer_new_guideline"

        //期权列表导航
        const val KEY_OPTIONS_LIST_ACADEMY_GUIDE = "options_list_academy_guide"
        const val KEY_OPTIONCHAIN_GUIDE = "optionchain_guide"
        const val KEY_OPTIONCHAIN_OVERNIGHT_GUIDE = "optionchain_overnight_guide"
        const val KEY_WARRANTS_LIST_ACADEMY_GUIDE = "warrants_list_academy_guide"

        const val KEY_FORTUNE_STOCK_HOLDING_HEADER_CONFIG_GUIDE =
                "fortune_stock_holding_header_config_guide"

        //Fortune-主子账户功能入口
        const val KEY_FORTUNE_FUNCTION_ENTRY_MAIN_SUBACCOUNT = "fortune_function_entry_main_subaccount"

        // The getter creates the manager on first read, so the !! in getInstance never sees null,
        // and the @Synchronized there keeps two threads from each creating one.
        @get:JvmName("getOrCreateInstance")
        private var instance: GuideManager? = null
            set(value) {
                field = value
            }
            get() {
                if (field == null) {
                    field = GuideManager()
                }
                return field
            }

        @Synchronized
        fun getInstance(): GuideManager {
            return instance!!
        }
    }

    init {
        // Registered once, when the instance is created; from then on each activity start triggers
        // a fetch off the calling thread.
        AppLifecycleWatcher.addCallback(object : SimpleActivityLifecycleCallbacks() {

            override fun onActivityStarted(activity: Activity) {
                ThreadUtils.execute { fetchGuides() }
            }
        })
    }

    /** A guide the server lists that this device has not shown yet. */
    fun shouldShowGuide(key: String): Boolean =
        guides?.any { it.key == key } == true && !GuideStorage.getInstance().getBoolean(key)

    /** The guide was shown: it does not show again. */
    fun markShown(key: String) = GuideStorage.getInstance().putBoolean(key, true)

    /**
     * The stored flag is read only for a non-empty key that the server lists; an unlisted key
     * returns false even if true was stored for it.
     */
    fun isGuideShown(key: String): Boolean {
        if (TextUtils.isEmpty(key)) return false
        if (guides.isNullOrEmpty()) return false
        guides?.forEach {
            if (key == it.key) {
                return GuideStorage.getInstance().getBoolean(key)
            }
        }
        return false
    }

    fun isGuideShownForVersion(key: String, version: Int): Boolean {
        // Versions below 2 use the plain key. Otherwise each stored flag in the loop must be true,
        // and the last check also requires the key to be listed. Example: key "a", version 3
        // checks "a", then "a_v2", then isGuideShown("a_v3").
        if (version < 2) {
            return isGuideShown(key)
        } else {
            for (index in 1 until version) {
                val _key = if (index == 1) {
                    key
                } else {
                    "${key}_v$index"
                }
                // Returns at the first earlier version not marked shown, before the current
                // version is looked up in the list.
                if (!GuideStorage.getInstance().getBoolean(_key)) {
                    return false
                }
            }

            return isGuideShown("${key}_v$version")
        }
    }


    /**
     * 获取引导时间
     * @param key String
     * @return Long
     */
    fun getGuideTime(key: String): Long {
        // A missing string gives 0; otherwise the text written by saveGuideTime is parsed with
        // toSafeLong.
        if (GuideStorage.getInstance().getString(key) == null) {
            return 0
        }
        return GuideStorage.getInstance().getString(key)!!.toSafeLong()
    }

    /**
     * 是否可以显示引导
     * @return Boolean
     */
    fun isEnabled(): Boolean {
        return false
    }

    fun fetchGuides() {
        if (throttle.canExecute()) {
            // The two requests run independently, so guides and taskConfig can update at different
            // times or fail alone.
            QuoteApiWrapper.fetchAppGuides().enqueue(object : RequestCallback<FPageResult<AppGuide>>() {
                override fun onReqSuccess(t: FPageResult<AppGuide>?) {
                    t ?: return
                    guides = t.list
                }

                override fun onReqFailed(code: Int, message: String) {
                }
            })
            // After logout no request is sent, and the previous taskConfig stays.
            if (ServiceRouter.accountService().isLoggedIn()) {
                QuoteApiWrapper.fetchGuideTaskConfig().enqueue(object : RequestCallback<GuideTaskConfigData>() {
                    override fun onReqSuccess(t: GuideTaskConfigData?) {
                        t ?: return
                        taskConfig = t
                    }

                    override fun onReqFailed(code: Int, message: String?) {
                    }
                })
            }
        }
    }

    fun resetGuide(key: String) {
        // Writes false instead of removing the key, so isGuideShown then returns false for a
        // listed key.
        GuideStorage.getInstance().putBoolean(key, false)
    }

    fun resetGuideVersions(key: String, version: Int) {
        if (version < 2) {
            resetGuide(key)
        } else {
            // The range includes version. For key "a" and version 3 this clears "a", then "a_v2",
            // then "a_v3".
            for (index in 1..version) {
                val _key = if (index == 1) {
                    key
                } else {
                    "${key}_v$index"
                }
                resetGuide(_key)
            }
        }
    }

    fun saveGuideTime(key: String, time: String) {
        // The time is stored as the given text; getGuideTime parses it when read.
        GuideStorage.getInstance().putString(key, time)
    }
}
