/*
 * Builds and refreshes a vertical stack of capital-flow charts for one trading direction.
 * setDirection fills the bound container at runtime. It adds a title and a
 * CNHKCapitalChartItemView for net buy, which is skipped for "hk_cn", then a title and chart for
 * net flow, and passes each chart the direction and its type. While the view is attached, it
 * listens on the default EventBus and reloads both charts when a RefreshEvent names the same
 * direction. refreshHistoryData pushes a FundsDealsTotal to whichever charts exist.
 */
package com.melritec.market.mvp.ui.fragment.market.cnhk

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil

import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.resColor
import com.melritec.common.kotlin.extends_.resString
import com.melritec.market.R
import com.melritec.market.databinding.LayoutCnHkCapitalChartViewBinding
import com.melritec.market.mvvm.entity.FundsDealsTotal

import event.RefreshEvent

import kotlin.jvm.JvmOverloads

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.widget.SkinCompatTextView

class CNHKCapitalChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SkinCompatConstraintLayout(context, attrs) {

    /**
     * Stays null in "hk_cn" mode, so the safe calls in onRefresh and refreshHistoryData skip it.
     */
    private var netFlowView: CNHKCapitalChartItemView? = null
    private var netBuyView: CNHKCapitalChartItemView? = null
    private val binding: LayoutCnHkCapitalChartViewBinding
    /**
     * Defaults to "cn_hk", so until setDirection runs the view counts as not "hk_cn" and matches
     * RefreshEvents for "cn_hk".
     */
    private var direction = "cn_hk"
    private val isHkCn: Boolean
        get() = direction == "hk_cn"

    /**
     * Gives one label per chart, in the order setDirection lays them out: net buy first when
     * present, then net flow. That makes one entry for "hk_cn" and two otherwise.
     */
    private val titles: List<String>
        get(){
            val list = ArrayList<String>()
            if (!isHkCn) {
                list.add(resources.getString(R.string.cn_hk_net_buy))
            }
            list.add(resources.getString(R.string.cn_hk_net_flow))
            return list
        }

    /**
     * Each read builds fresh chart views and assigns them to netBuyView and netFlowView, replacing
     * whatever those fields held, so later refreshes go to the newest instances.
     */
    private val views: List<View>
        get() {
            val list = java.util.ArrayList<View>()
            if (!isHkCn) {
                netBuyView = CNHKCapitalChartItemView(context)
                list.add(netBuyView!!)
            }
            netFlowView = CNHKCapitalChartItemView(context)
            list.add(netFlowView!!)
            return list
        }

    init {
        // Inflates with attachToRoot true, so llContainer exists before setDirection adds children
        // to it.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.layout_cn_hk_capital_chart_view, this, true)
        initView()
    }

    companion object {
        const val TAB_COUNT = 2
    }

    private fun initObserver() {

    }

    private fun initView() {
        initObserver()
    }

    /**
     * Registering here and unregistering in onDetachedFromWindow limits event delivery to the time
     * the view is attached. The pair must stay balanced, because the default bus holds each
     * registered subscriber.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery keeps loadChartData on the UI thread. TextUtils.equals treats a null against a
     * string as unequal, so an event with a null direction reloads nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(eventData: RefreshEvent) {
        if (TextUtils.equals(direction, eventData.direction)) {
            netBuyView?.loadChartData()
            netFlowView?.loadChartData()
        }
    }

    /**
     * Either chart may be null (net buy in "hk_cn" mode, or both before setDirection); a null
     * chart gets no data.
     */
    fun refreshHistoryData(fundsDealsTotal: FundsDealsTotal) {
        netBuyView?.refreshHistoryData(fundsDealsTotal)
        netFlowView?.refreshHistoryData(fundsDealsTotal)
    }

    // The net buy chart is only shown when the direction is not "hk_cn"
    fun setDirection(pDirection: String) {
        // The direction is stored first so isHkCn reflects the new value in the branch below and
        // in the setDirectionAndType calls.
        this.direction = pDirection
        val linearLayout = binding.llContainer

        var layoutParams: ViewGroup.MarginLayoutParams
        // Becomes 20dp for the net flow title only when a net buy chart sits above it. In "hk_cn"
        // mode net flow is first and its title keeps a top margin of 0.
        var marginTop = 0
        if(!isHkCn){
            marginTop = dpToPx(20).toInt()
            val textView = SkinCompatTextView(linearLayout.context)
            textView.text = R.string.cn_hk_net_buy.resString()
            // dpToPx already returns pixels, which is why the unit given is COMPLEX_UNIT_PX.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16).toFloat())
            textView.setTextColor(R.color.text_color_1.resColor())
            layoutParams =  LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(dpToPx(16).toInt(), 0, 0, 0)
            textView.layoutParams = layoutParams
            linearLayout.addView(textView)
            netBuyView = CNHKCapitalChartItemView(linearLayout.context)
            layoutParams =  LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(0, dpToPx(12).toInt(), 0, 0)
            netBuyView?.layoutParams = layoutParams
            linearLayout.addView(netBuyView)
        }
        val textView = SkinCompatTextView(linearLayout.context)

        textView.text = R.string.cn_hk_net_flow.resString()
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16).toFloat())
        textView.setTextColor(R.color.text_color_1.resColor())
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(dpToPx(16).toInt(), marginTop, 0, 0)
        textView.layoutParams = layoutParams
        linearLayout.addView(textView)
        netFlowView = CNHKCapitalChartItemView(linearLayout.context)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, dpToPx(12).toInt(), 0, 0)
        netFlowView?.layoutParams = layoutParams
        linearLayout.addView(netFlowView)
        // In "hk_cn" mode netBuyView is still null here, so this call does nothing.
        netBuyView?.setDirectionAndType(direction,"net_buy")
        netFlowView?.setDirectionAndType(direction,"net_flow")
    }
}
