/*
 * Stacks feature views vertically, picks which ones to add from the "market" argument, and
 * forwards lifecycle calls to them. createView always adds the change view and the quote change
 * view first, then the views for the chosen market. An unknown or null market keeps only those
 * two. loadData, bind, unBind and notifyShowed walk featureViews in insertion order, so the
 * children receive calls in their on-screen order. arguments has to be set before createView,
 * because addQuoteChangeView reads it without a null check.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.market.mvp.ui.fragment.market.poxy.GlobalPurchaseQuoteChangeView
import com.melritec.market.mvvm.ui.baseview.BaseFeatureView

class GlobalPurchaseContainerView(context: Context?, attrs: AttributeSet?) :
    BaseFeatureView(context, attrs) {
    /**
     * Holds the children in the same order as they were added to the layout.
     */
    private val featureViews = ArrayList<BaseFeatureView>()


    init {
        orientation = VERTICAL
    }

    private fun addAhView() {
        val ahView = GlobalPurchaseAHView(context, null)
        // Only the AH view gets a top padding, of 20dp.
        ahView.setPadding(0, 20.dpToPx(), 0, 0)
        addView(ahView)
        featureViews.add(ahView)
    }

    private fun addChgView() {
        val globalPurchaseChgViewOld = GlobalPurchaseChgViewOld(context, null)
        addView(globalPurchaseChgViewOld)
        featureViews.add(globalPurchaseChgViewOld)
    }

    private fun addHotConceptView() {
        val globalPurchaseHotConceptView = GlobalPurchaseHotConceptView(context)
        addView(globalPurchaseHotConceptView)
        featureViews.add(globalPurchaseHotConceptView)
    }

    private fun addHotEtfView() {
        val conTractView = GlobalPurchaseHotETFView(context, null)
        addView(conTractView)
        featureViews.add(conTractView)
    }

    private fun addIndustryHeatMapView() {
        val globalPurchaseIndustryHeatMapView = GlobalPurchaseIndustryHeatMapView(context, null)
        addView(globalPurchaseIndustryHeatMapView)
        featureViews.add(globalPurchaseIndustryHeatMapView)
    }

    private fun addQuoteChangeView() {
        val globalPurchaseQuoteChangeView = GlobalPurchaseQuoteChangeView(context)
        // Relies on arguments being non-null when createView runs.
        globalPurchaseQuoteChangeView.market = arguments.getString("market")
        addView(globalPurchaseQuoteChangeView)
        featureViews.add(globalPurchaseQuoteChangeView)
    }

    override fun getModuleName(): String? {
        return "容器"
    }

    override fun needTrackData(): Boolean {
        return false
    }

    override fun createView() {
        addChgView()
        addQuoteChangeView()
        if (arguments != null) {
            // For example, "HK" ends with five children: change, quote change, hot concept, heat
            // map and AH; "SG" ends with three.
            when (arguments.getString("market")) {
                "HK" -> {
                    addHotConceptView()
                    addIndustryHeatMapView()
                    addAhView()
                }
                "CN" -> {
                    addIndustryHeatMapView()
                    addAhView()
                }
                "SG" -> {
                    addIndustryHeatMapView()

                }
                "US" -> {
                    addHotConceptView()
                    addIndustryHeatMapView()
                    addHotEtfView()
                }
            }
        }

    }


    override fun loadData() {
        for (featureView in featureViews) {
            // Each child receives the same arguments before loading, because children such as the
            // AH and ETF views read "market" from it inside loadData.
            featureView.arguments = arguments
            featureView.loadData()
            // Each child is bound right after its own load, so loadData also binds all children.
            featureView.bind()
        }
    }

    override fun unBind() {
        for (featureView in featureViews) {
            featureView.unBind()
        }
    }

    override fun notifyShowed() {
        for (featureView in featureViews) {
            featureView.notifyShowed()
        }
    }

    override fun bind() {
        for (featureView in featureViews) {
            featureView.bind()
        }
    }


}
