/*
 * Holds one IntradayCounterSetting in memory. refreshData loads it, and showSetting hands that
 * same instance to the buy, sell and close views with onChange as their callback. Each change
 * writes it under key and posts a SettingChangeEvent. Custom quantity lists are edited on
 * IntradayCustomQtySettingActivity and written back in onActivityResult. setQuickMode's flag is
 * read only in onViewCreated, so it must be set before the view is made; the two header callbacks
 * are read at click time.
 */
package com.melritec.mdtrade.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melritec.mdtrade.activity.IntradayCustomQtySettingActivity
import com.melritec.mdtrade.data.entity.IntradayCounterSetting
import com.melritec.mdtrade.utils.IntradaySettingUtils
import com.melritec.mdtrade.widget.intraday.IntradayBuySettingView
import com.melritec.mdtrade.widget.intraday.IntradayCloseSettingView
import com.melritec.mdtrade.widget.intraday.IntradaySellSettingView
import com.melritec.trade.R
import event.SettingChangeEvent
import eventbus.EventBusRegistry

/**
 * The intraday presets form (buy, sell, clear position) of one counter, or the general one when
 * no counter is given. Each change is saved at once. In quick mode (the stock page's quick order
 * panel) a header offers "collapse" and "more settings".
 */
class IntradaySettingFragment : Fragment() {

    /** Called with whether presets are now saved under this form's key. */
    var onSettingChanged: ((Boolean) -> Unit)? = null

    /**
     * When this is null, the key and the loaded setting are the general ones.
     */
    private var counterId: String? = null
    private var subMarket: String? = null
    private var lotSize: Int? = null
    /**
     * The single instance that all three views edit; each refreshData replaces it.
     */
    private var setting = IntradayCounterSetting()
    /**
     * Set by any edit since the last load; while it is false, saveSettings writes nothing.
     */
    private var changed = false
    private var quickMode = false
    private var onCollapse: (() -> Unit)? = null
    private var onMore: (() -> Unit)? = null

    /**
     * Built from counterId again on every read.
     */
    private val key get() = IntradaySettingUtils.buildSettingKey(counterId)

    val isSettingEnabled: Boolean
        get() = IntradaySettingUtils.load(key) != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        counterId = arguments?.getString(ARG_COUNTER_ID)
        subMarket = arguments?.getString(ARG_SUB_MARKET)
        // containsKey tells an absent lot size apart from one, since getInt alone would return 0
        // for a missing key.
        lotSize = arguments?.takeIf { it.containsKey(ARG_LOT_SIZE) }?.getInt(ARG_LOT_SIZE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.trade_fragment_intraday_setting, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // quickMode is read once here; setting it after the view exists leaves the header as it
        // was.
        view.requireViewById<View>(R.id.ll_intraday_quick_header).visibility = if (quickMode) View.VISIBLE else View.GONE
        view.requireViewById<View>(R.id.tv_intraday_collapse).setOnClickListener { onCollapse?.invoke() }
        view.requireViewById<View>(R.id.tv_intraday_more).setOnClickListener { onMore?.invoke() }
        // "Set" beside a custom quantity list edits it on its own page; the list comes back in onActivityResult.
        view.requireViewById<IntradayBuySettingView>(R.id.intraday_buy_setting).getTvBuyQtyCustomSetting().setOnClickListener {
            // The current list is passed so the page starts from it; a buy setting that is null
            // passes null.
            IntradayCustomQtySettingActivity.start(this, setting.buySetting?.custom_qty, REQUEST_BUY_QTY)
        }
        view.requireViewById<IntradaySellSettingView>(R.id.intraday_sell_setting).getTvSellQtyCustomSetting().setOnClickListener {
            IntradayCustomQtySettingActivity.start(this, setting.sellSetting?.custom_qty, REQUEST_SELL_QTY)
        }
        // Each new view loads the stored presets again, which also resets changed.
        refreshData()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After super has run, any other request code returns here.
        val side = when (requestCode) {
            REQUEST_BUY_QTY -> setting.buySetting
            REQUEST_SELL_QTY -> setting.sellSetting
            else -> return
        }
        // A cancel, or a side with no settings, leaves the list unchanged.
        if (resultCode != Activity.RESULT_OK || side == null) return
        // The page returns its four inputs; the empty ones are no quantity.
        side.custom_qty = data?.getStringArrayListExtra("numsList")?.filterTo(ArrayList()) { it.isNotBlank() }
        onChange()
        // The views are given the setting again so they show the new list.
        showSetting()
    }

    fun setQuickMode(quick: Boolean, onCollapse: () -> Unit, onMore: () -> Unit) {
        quickMode = quick
        this.onCollapse = onCollapse
        this.onMore = onMore
    }

    /** Loads the presets again (the counter's, else the general ones) and shows them. */
    fun refreshData() {
        // When nothing is stored, a blank IntradayCounterSetting is edited.
        setting = IntradaySettingUtils.getSetting(counterId) ?: IntradayCounterSetting()
        changed = false
        showSetting()
    }

    private fun showSetting() {
        val root = view ?: return
        // Each view gets onChange, so any edit inside it saves at once.
        root.requireViewById<IntradayBuySettingView>(R.id.intraday_buy_setting).setUi(counterId, subMarket, lotSize, setting, ::onChange)
        root.requireViewById<IntradaySellSettingView>(R.id.intraday_sell_setting).setUi(counterId, subMarket, lotSize, setting, ::onChange)
        root.requireViewById<IntradayCloseSettingView>(R.id.intraday_close_setting).setUi(counterId, subMarket, lotSize, setting, ::onChange)
    }

    private fun onChange() {
        changed = true
        // Because every edit saves at once, changed stays true after saving, and hasUnsavedChanges
        // then depends only on completeness.
        saveSettings()
    }

    fun saveSettings() {
        if (!changed) return
        // The key comes from counterId, so a setting shown from the general fallback is written
        // under this form's key.
        IntradaySettingUtils.save(key, setting)
        EventBusRegistry.post(SettingChangeEvent())
        // Always true here, because a save has just happened.
        onSettingChanged?.invoke(true)
    }

    fun clearSettings() {
        // After clearing, refreshData shows whatever getSetting now returns, or a blank setting,
        // and resets changed.
        IntradaySettingUtils.clear(key)
        EventBusRegistry.post(SettingChangeEvent())
        refreshData()
        onSettingChanged?.invoke(false)
    }

    /** Presets were changed but some are still not set. */
    fun hasUnsavedChanges(): Boolean = changed && !IntradaySettingUtils.isComplete(setting)

    companion object {
        private const val ARG_COUNTER_ID = "counter_id"
        private const val ARG_SUB_MARKET = "sub_market"
        private const val ARG_LOT_SIZE = "lot_size"
        private const val REQUEST_BUY_QTY = 1
        private const val REQUEST_SELL_QTY = 2

        @JvmStatic
        fun newInstance(counterName: String?, counterId: String?, subMarket: String?, lotSize: Int?): IntradaySettingFragment =
            IntradaySettingFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_COUNTER_ID, counterId)
                    putString(ARG_SUB_MARKET, subMarket)
                    // The key is left out when the value is null, so onCreate reads the lot size
                    // back as null instead of 0.
                    lotSize?.let { putInt(ARG_LOT_SIZE, it) }
                }
            }
    }
}
