/*
 * Wraps a GlobalPurchaseAHView as an Epoxy row that fills the width and takes the child's height.
 * After Epoxy sets the props, setMarket passes the market to the child and starts a load when the
 * child lacks data or when loadCount has changed. The row stays hidden until a first load fills
 * the data. The loading flag makes every props pass during a load return at once, so a market
 * change that arrives meanwhile is not applied.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.core.uitls.LogUtils
import com.melritec.market.mvvm.ui.widget.GlobalPurchaseAHView
import unnamed.setVisible

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class MarketAHViewPoxy @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    @set:ModelProp
    var market: String? = null

    @set:ModelProp
    var index: Int? = null

    /**
     * Changing this value is how a caller asks for a reload once data is already full; it is
     * compared with currentLoadCount.
     */
    @set:ModelProp
    var loadCount: Int = 0

    // loadCount value used for the most recent load
    private var currentLoadCount = 0

    /**
     * Set before loadData and cleared only in its callback, so it stays true until the child
     * reports back.
     */
    private var loading = false
    private val purchaseView = GlobalPurchaseAHView(context)
    init {
        addView(
            purchaseView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    @AfterPropsSet
    fun setMarket() {
        // Ignores the whole props pass while a load is in flight, including the argument update
        // and the two trailing setup calls.
        if (loading) return
        purchaseView.setArguments(Bundle().apply {
            putString("market", market)
        })
        if (!purchaseView.isDataFull) {
            // Recorded here so a later pass with the same loadCount does not trigger a second
            // load.
            currentLoadCount = loadCount
            loading = true
            purchaseView.loadData {
                loading = false
                if (purchaseView.isDataFull) {
                    this.setVisible(true)
                    purchaseView.setVisible(true)
                }
            }
            // Hides both views until the callback finds the data full; an incomplete load leaves
            // the row hidden.
            this.setVisible(false)
            purchaseView.setVisible(false)
        } else {
            val c = currentLoadCount
            val l= loadCount
            // With current 2 and incoming 3, one reload runs and current becomes 3; an equal value
            // only re-shows the old data.
            if (c != l) {
                loading = true
                LogUtils.debug("测试AH比价","loadCount:$l,currentLoadCount:$c")
                currentLoadCount = loadCount
                purchaseView.loadData {
                    loading = false
                    if (purchaseView.isDataFull) {
                        this.setVisible(true)
                        purchaseView.setVisible(true)
                    }
                }
            }
            // The row stays visible with the existing data while any reload runs.
            this.setVisible(true)
            purchaseView.setVisible(true)
        }
        purchaseView.setMakretAgent()
        purchaseView.setAdapterScrollEnable(false)
    }
}
