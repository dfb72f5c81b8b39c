/*
 * Shows a strip of tappable tips for a stock counter at one location, plus a "more" button that
 * opens a picker dialog with that location's entries. setLocationAndMarket stores the location,
 * name and counter, then calls loadData and refresh. loadData fetches entrances for every location
 * once per counter and language into a shared companion cache, and refresh renders from that
 * cache. When a fetch succeeds and the view is still attached, refresh runs again. Detaching stops
 * the flipper and drops the cache entry, so the next setLocationAndMarket fetches afresh.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melritec.common.kotlin.extends_.loadImage
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.market.api.MarketApi2
import com.melritec.market.databinding.MarketItemFinanceEntranceViewBinding
import com.melritec.market.databinding.MarketItemStockPickerEntranceViewBinding
import com.melritec.market.mvp.ui.dialog.StockPickerEntranceDialog
import com.melritec.market.mvvm.entity.GroupEntrance
import com.melritec.market.mvvm.entity.GroupEntranceTip
import com.melritec.market.mvvm.entity.GroupEntrances
import callback.RequestCallback
import skin.support.constraint.SkinCompatConstraintLayout
import ui.ViewHelper
import unnamed.setVisibleOrGone

class StockGroupEntranceView : SkinCompatConstraintLayout {

    /**
     * Key into the cached map; when it is null or empty, refresh calls setVisibleOrGone(false)
     * without touching the cache.
     */
    private var location: String? = null

    private var locationName: String? = null

    private var counterId: String? = null

    private val accountService = ServiceRouter.RouterInstance.services().account().get() as AccountService

    private val binding: MarketItemFinanceEntranceViewBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = MarketItemFinanceEntranceViewBinding.inflate(LayoutInflater.from(context), this, true)
        ViewHelper.applyStyle(binding.tvMore)
    }

    /**
     * The flipper is cleared first so repeated calls replace the tips instead of appending to
     * them. With no counter, no cache entry or no tips for this location, the view takes
     * setVisibleOrGone(false).
     */
    private fun refresh() {
        if (location.isNullOrEmpty()) {
            setVisibleOrGone(false)
            return
        }
        binding.viewFlipper.removeAllViews()
        val currentLanguage = LanguageUtils.getCurLanguage()
        val entranceView = getCachedEntries(currentLanguage, counterId)?.get(location ?: "")
        if (entranceView?.tips.isNullOrEmpty()) {
            setVisibleOrGone(false)
        } else {
            setVisibleOrGone(true)
            addTipViews(entranceView!!)
            bindPickerClick(entranceView)
        }
    }

    private fun addTipViews(groupEntrance: GroupEntrance) {
        groupEntrance.tips?.forEach {
            val tipViewBinding = MarketItemStockPickerEntranceViewBinding.inflate(LayoutInflater.from(context), binding.viewFlipper, false)
            // The icon follows the account's night mode at the moment the tips are built; a later
            // mode change does not reload it.
            val iconUrl = if (accountService.isNightMode()) it.dark_icon else it.light_icon
            tipViewBinding.ivSearch.loadImage(iconUrl)
            ViewHelper.applyStyle(tipViewBinding.tvTip)
            tipViewBinding.tvTip.text = it.text
            tipViewBinding.root.setOnClickListener { _ ->
                onTipClicked(it)
            }
            binding.viewFlipper.addView(tipViewBinding.root)
        }
        // Flipping starts only with two or more tips; a single tip stays static.
        if ((groupEntrance.tips?.size ?: 0) > 1) {
            binding.viewFlipper.startFlipping()
        }
    }

    private fun onTipClicked(item: GroupEntranceTip) {
        UrlRouter.open(context, item.router)
    }

    /**
     * All 13 location keys are requested together whatever this view's location is, so one cached
     * map per counter and language can serve each location's view.
     */
    private fun getApiLocationParam(): Array<String> {
        return arrayOf(
                "eps",
                "roe",
                "operating_revenue",
                "net_profit",
                "asset_liab",
                "leverage",
                "bps",
                "asset_turn",
                "net_operate_cash_flow",
                "net_invest_cash_flow",
                "net_finance_cash_flow",
                "net_free_cash_flow",
                "dividend")
    }

    private fun bindPickerClick(groupEntrance: GroupEntrance) {
        binding.tvMore.setOnClickListener {
            onPickerClicked(groupEntrance)
        }
    }

    private fun onPickerClicked(groupEntrance: GroupEntrance) {
        StockPickerEntranceDialog()
                .withData(counterId, locationName, groupEntrance.entries)
                .show(context)
    }

    private fun removeCachedEntries(currentLanguage: String, counterId: String?) {
        entranceCache.remove("${counterId}_$currentLanguage")
    }

    /**
     * Cache keys join counter and language, e.g. counter "abc" in "en" gives "abc_en". A null or
     * empty counter never reads from or writes to the cache.
     */
    private fun getCachedEntries(currentLanguage: String, counterId: String?): Map<String, GroupEntrance>? {
        if (counterId.isNullOrEmpty())
            return null
        return entranceCache["${counterId}_$currentLanguage"]
    }

    private fun putCachedEntries(currentLanguage: String, counterId: String?, map: Map<String, GroupEntrance>?) {
        if (!counterId.isNullOrEmpty()) {
            entranceCache["${counterId}_$currentLanguage"] = map
        }
    }

    private fun loadData() {
        val cid = counterId ?: return
        val currentLanguage = LanguageUtils.getCurLanguage()
        val map = getCachedEntries(currentLanguage, cid)
        // A non-empty cached map skips the request; a cached null or empty map does not, so it is
        // fetched again.
        if (!map.isNullOrEmpty()) {
            return
        }
        MarketApi2.RelatedStockApi.getGroupEntrances(cid, getApiLocationParam())
                .enqueue(object : RequestCallback<GroupEntrances>() {
                    override fun onReqSuccess(result: GroupEntrances?) {
                        putCachedEntries(currentLanguage, cid, result?.list)
                        // The result is cached even when the view has been detached meanwhile, but
                        // only an attached view redraws from it.
                        if (!isAttachedToWindow) return
                        refresh()
                    }

                    override fun onReqFailed(code: Int, message: String) {
                    }
                })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.viewFlipper.stopFlipping()
        // Removing the entry forces a fresh request the next time this counter is shown in the
        // current language.
        removeCachedEntries(LanguageUtils.getCurLanguage(), counterId)
    }

    fun setLocationAndMarket(location: String?, locationName: String?, counterId: String? = null) {
        this.location = location
        this.locationName = locationName
        this.counterId = counterId
        loadData()
        refresh()
    }

    companion object {
        /**
         * 缓存入口列表数据
         */
        private val entranceCache = mutableMapOf<String, Map<String, GroupEntrance>?>()
    }
}
