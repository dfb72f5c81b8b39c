/*
 * Lets the user pick the force_only_rth session value for an order, and keeps that value in the
 * view model's deal info bean. The view starts GONE and inflates its layout only the first time
 * updateVis leaves it visible. refreshState chooses between two states. When the session is
 * locked, a fixed text is shown. Otherwise a select button shows the value, taken from a preset or
 * derived from the default sessions. setForceOnlyRth is the one place that writes the value, and
 * it tells the watcher only when the value changes. A popup pick returns through ForceRthCallback
 * into onForceOnlyRthChange.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.manger.tenants.CapitalAccountManager
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.mdtrade.utils.DealPopWindowUtils
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.R
import skin.support.content.res.SkinCompatResources
import unnamed.hide
import unnamed.show

class DealBeforeAfterView(context: Context, attrs: AttributeSet?) :
    BaseDealBeforeAfterView(context, attrs) {
    /**
     * Stays null until the layout is inflated, so callers must allow for that.
     */
    var marketSelectButton: MarketSelectRoundButton? = null
    private var defaultStatusTv: TextView? = null
    private var titleTv: TextView? = null
    /**
     * This is the SessionUtils index of the chosen value, and it is 0 until setForceOnlyRth first
     * runs.
     */
    private var sessionIndex = 0
    /**
     * Guards initViews2 so the layout is inflated and the listeners are attached only once.
     */
    private var initialized = false
    override fun updateVis() {
        super.updateVis()
        if (visibility == View.VISIBLE) {
            initViews2()
        }
    }

    init {
        // Until inflation, calls to refreshState still write the deal info bean, but the null view
        // fields make their UI calls no-ops.
        visibility = GONE
    }

    private fun initViews2() {
        if (initialized) {
            return
        }
        initialized = true
        LayoutInflater.from(context).inflate(R.layout.market_deal_before_after, this, true)
        marketSelectButton = findViewById(R.id.market_select_button)
        defaultStatusTv = findViewById(R.id.tv_default_status)
        titleTv = findViewById(R.id.tv_before_after_title)
        marketSelectButton!!.setSelectEnable(true)
        marketSelectButton!!.setOnClickListener {
            // The popup lists the supported sessions with the current one marked, and the choice
            // comes back through ForceRthCallback.
            val supportSessions = getSupportSessions()
            val currentSession = SessionUtils.getRthByIndex(sessionIndex)
            DealPopWindowUtils.showSessionPop(
                marketSelectButton!!.anchorView,
                supportSessions,
                currentSession,
                ForceRthCallback(this@DealBeforeAfterView)
            )
            mWatcher?.trackEvent("切换有效期")
        }
        titleTv!!.setOnClickListener {
            // Opens a web page whose address is read from the "preaftertrade" config value.
            ServiceRouter.webPage(ConfigManager2.getInstance().getConfigValue("preaftertrade")).navigation()
        }
        // Brings the newly inflated views in line with the current deal info.
        refreshState()
    }


    override fun onDealTypeChange(isChangeByManual: Boolean) {
        super.onDealTypeChange(isChangeByManual)
        refreshState()
    }

    override fun onLongTermChange(longTerm: Int) {
        super.onLongTermChange(longTerm)
        refreshState()
    }

    override fun switchCounterId(
        counterId: String?,
        stockName: String?,
        direction: String?
    ) {
        // Recomputes the state for the newly selected stock.
        refreshState()
    }

    override fun onForceOnlyRthChange(rth: String?) {
        super.onForceOnlyRthChange(rth)
        setForceOnlyRth(rth)
        // The button label is only updated once the layout exists.
        marketSelectButton?.setContent(SessionUtils.getRthDisplayText(rth))
    }

    /**
     * 刷新状态
     */
    private fun refreshState() {
        // When locked, the deal info's existing value is kept and shown as plain text instead of
        // the selector.
        if (iDealStockInterface.isSessionLocked()) {
            setDefaultNotEnableStatus(iDealStockInterface.getDealInfo().force_only_rth)
        } else {
            defaultStatusTv?.hide()
            marketSelectButton?.show()
            if (iDealStockInterface.hasPresetSession()) {
                setForceOnlyRth(iDealStockInterface.getDealInfo().force_only_rth)
            } else {
                // With no preset, the value is derived from the default sessions, which replaces
                // any earlier pick.
                setForceOnlyRth(SessionUtils.getRthBySessions(getDefaultSessions()))
            }
            marketSelectButton?.setContent(SessionUtils.getRthDisplayText(SessionUtils.getRthByIndex(sessionIndex)))
            // The button can be clicked only when more than one session is supported. With a
            // single session it just shows the value.
            marketSelectButton?.setSelectClickEnable(getSupportSessions().size > 1)
        }
    }

    private fun setDefaultNotEnableStatus(forceOnlyRth: String?) {
        defaultStatusTv?.show()
        marketSelectButton?.hide()
        // The color is resolved through the skin library, so it follows the active skin.
        defaultStatusTv?.setTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.text_color_3
            )
        )
        defaultStatusTv?.text = SessionUtils.getRthDisplayText(forceOnlyRth)
        setForceOnlyRth(forceOnlyRth)
    }

    private fun setForceOnlyRth(type: String?) {
        // The old value is read before it is overwritten so that a real change can be detected.
        val old = iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.force_only_rth
        sessionIndex = SessionUtils.getIndexByRth(type)
        iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.apply {
            this.force_only_rth = type
        }
        // Repeating the same value does not notify the watcher. The watcher receives
        // getForceOnlyRth(), which can be null or the default constant rather than type.
        if (old != type) {
            mWatcher?.onForceOnlyRthChange(getForceOnlyRth())
        }
    }

    /**
     * 获取选中的有效值
     */
    fun getForceOnlyRth(): String? {
        // While the view is hidden, no session value is reported.
        if (this.visibility != View.VISIBLE) {
            return null
        }
        // The default channel always reports the constant, whatever was selected.
        return if (CapitalAccountManager.getInstance().isDefaultChannel) {
            CommonConst.DEFAULT_FORCE_ONLY_RTH
        } else {
            SessionUtils.getRthByIndex(sessionIndex)
        }
    }

    override fun fillDefaultValue(data: DealFillOriginData?) {
        super.fillDefaultValue(data)
        // A non-empty value from the fill data is applied directly. Otherwise the state is
        // recomputed from the deal info.
        if (!TextUtils.isEmpty(data?.forceOnlyRth)) {
            onForceOnlyRthChange(data?.forceOnlyRth)
        } else refreshState()
    }
}
