/*
 * Builds the tools carousel for the discover feed from a list of shortcut items followed by a
 * "more" tile. loadData first uses the shortcut JSON stored in MarketConfig3. Only when that gives
 * no items does it request the menu list and take the group whose key equals GROUP_SHORTCUT. Both
 * paths end in show, which replaces tools and asks for a rebuild. A ShortCutChangedEvent reruns
 * the whole load.
 */
package com.melritec.market.mvp.ui.fragment.market.viewmodel

import android.view.View
import appcontext.AppContextHolder
import callback.RequestCallback
import com.airbnb.epoxy.CarouselModel_
import com.google.gson.reflect.TypeToken
import com.melritec.android.mdmarket.export.entity.MarketShortCut
import com.melritec.android.mdmarket.export.entity.MarketShortCutItem
import com.melritec.android.mdmarket.export.market.BaseMarketEpoxyViewModel
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.market.R
import com.melritec.market.config.MarketConfig3
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuActivity
import com.melritec.market.mvp.ui.fragment.market.controller.DiscoverController
import com.melritec.market.mvp.ui.fragment.market.poxy.MarketToolsItemViewModel_
import eventbus.EventBusRegistry
import events.ShortCutChangedEvent
import menuapi.MenuApi
import org.greenrobot.eventbus.Subscribe

/**
 * The tools row of the market discover feed: the user's shortcuts (saved on the functions page,
 * else the menu's shortcut group), then "more", which opens all functions.
 */
class MarketToolsViewModel : BaseMarketEpoxyViewModel() {
    private var tools: List<MarketShortCutItem> = emptyList()

    /**
     * The registration made here is removed in onCleared, so the bus stops delivering
     * ShortCutChangedEvent once the view model is cleared.
     */
    init {
        EventBusRegistry.register(this)
    }

    override fun loadData() {
        val saved: List<MarketShortCutItem>? = MarketConfig3.getShortCutJson()?.let {
            JsonUtils.fromJson(it, object : TypeToken<List<MarketShortCutItem>>() {}.type)
        }
        // Saved shortcuts take priority: any non-empty saved list skips the network request
        // entirely.
        if (!saved.isNullOrEmpty()) {
            show(saved)
            return
        }
        // A failed request leaves tools unchanged, so the row keeps what it last showed, or stays
        // absent on the first load.
        MenuApi.getMineMenuList(4, ServiceRouter.accountService().memberId).enqueue(object : RequestCallback<FPageResult<MarketShortCut>>() {
            override fun onReqSuccess(result: FPageResult<MarketShortCut>?) {
                // If no group matches or the list is null, show still runs with an empty list, so
                // only the "more" tile appears.
                show(result?.list?.firstOrNull { it.group == MarketFunctionMenuActivity.GROUP_SHORTCUT }?.marketShortCutItems.orEmpty())
            }
        })
    }

    private fun show(items: List<MarketShortCutItem>) {
        val more = AppContextHolder.getContext().getString(R.string.market_tools_more)
        // The more tile uses the localized label for all three text fields and MORE_LINK as its
        // link. For example, two saved shortcuts give a carousel of three tiles.
        tools = items + MarketShortCutItem(more, more, more, MarketShortCutItem.MORE_LINK)
        requestBuildModel()
    }

    @Subscribe
    fun onShortCutChanged(event: ShortCutChangedEvent) {
        loadData()
    }

    override fun buildModel(controller: DiscoverController) {
        // tools is empty only until show first runs, because show always appends the more tile.
        // Until then the feed gets no tools row.
        if (tools.isEmpty()) return
        val night = ServiceRouter.accountService().isNightMode
        CarouselModel_()
            .id(javaClass.simpleName)
            .models(tools.map { item ->
                MarketToolsItemViewModel_()
                    .id(item.linkUrl, item.title)
                    .marketShortCutItem(item)
                    .nightMode(night)
                    .languageType(LanguageUtils.getLanguage())
                    .toolsClickListener(View.OnClickListener { view -> UrlRouter.open(view.context, item.linkUrl) })
            })
            .addTo(controller)
    }

    override fun onCleared() {
        EventBusRegistry.unregister(this)
    }
}
