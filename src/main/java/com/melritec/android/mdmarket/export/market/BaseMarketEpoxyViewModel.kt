package com.melritec.android.mdmarket.export.market

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.melritec.market.mvp.ui.fragment.market.controller.DiscoverController
import config.MarketConfig

/**
 * One module of the market discover feed. The page creates it per activity, hands it its place,
 * the page's lifecycle and market, and asks it for its models on every build; the module loads its
 * data and asks for a build when the data changed.
 */
abstract class BaseMarketEpoxyViewModel : ViewModel() {
    protected var itemIndex = 0
        private set
    protected var screenLoaderConfig: ScreenLoaderConfig? = null
        private set
    protected var lifecycleOwner: LifecycleOwner? = null
        private set
    protected var marketConfig: MarketConfig? = null
        private set
    private var requestBuild: (() -> Unit)? = null
    private var visible = false

    fun setItemIndex(index: Int) {
        itemIndex = index
    }

    fun setMScreenLoaderConfig(config: ScreenLoaderConfig) {
        screenLoaderConfig = config
    }

    fun bindLifecycleOwner(owner: LifecycleOwner) {
        lifecycleOwner = owner
        loadData()
    }

    fun bindRequestBuildModelCallBack(callback: () -> Unit) {
        requestBuild = callback
    }

    fun bindMarketConfig(config: MarketConfig) {
        marketConfig = config
    }

    /** Asks the page to build its models again. */
    protected fun requestBuildModel() {
        requestBuild?.invoke()
    }

    /** Loads the module's data; called when the page binds it and on refresh. */
    protected abstract fun loadData()

    /** Adds the module's models. */
    abstract fun buildModel(controller: DiscoverController)

    open fun refresh() {
        loadData()
    }

    open fun loadMore() {
    }

    open fun onFrameVisible() {
        visible = true
    }

    open fun onFrameHide() {
        visible = false
    }

    fun isFrameVisible() = visible

    open fun onDestroy() {
        lifecycleOwner = null
        requestBuild = null
    }
}
