/*
 * Shows the latest Stock Connect totals for one direction: net buy, net flow and remaining daily
 * quota for the sh and sz legs, plus an update time. setDirection must run first. It stores the
 * direction and sets the three section titles. refreshData then reads that direction to choose
 * south_bound or north_bound data from a StockConnectInfo. Each amount cell gets a color from its
 * parsed value and then its formatted text, both through StockConnectUtils.
 */
package com.melritec.market.mvp.ui.fragment.market.cnhk

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import butterknife.BindView

import com.melritec.common.kotlin.extends_.toSafeFloat
import com.melritec.market.R
import com.melritec.market.databinding.LayoutCnHkCapitalDetailBinding
import com.melritec.market.mvvm.entity.StockConnectInfo
import com.melritec.market.util.StockConnectUtils

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.jvm.JvmOverloads

import skin.support.constraint.SkinCompatConstraintLayout

import com.melritec.core.uitls.TextViewUtils

class CNHKCapitalDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        SkinCompatConstraintLayout(context, attrs) {
    /**
     * lateinit, so calling refreshData before setDirection throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var direction: String
    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView
    /**
     * Prints month, day, hours and minutes with no year, in the device's default time zone.
     */
    private val dateFormat = SimpleDateFormat("MM.dd HH:mm", Locale.CHINA)
    private val binding: LayoutCnHkCapitalDetailBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
            R.layout.layout_cn_hk_capital_detail, this, true)


    /**
     * "cn_hk" selects south_bound; any other value, including "hk_cn", selects north_bound.
     * Missing data never throws here: a null anywhere in a chain gives time 0, a color value of
     * 0f, or a null amount handed on to StockConnectUtils.
     */
    fun refreshData(stockConnectInfo: StockConnectInfo) {
        val isSouth = TextUtils.equals(direction, "cn_hk")
        if (isSouth) {
            // The timestamp is taken as seconds and scaled to milliseconds for SimpleDateFormat,
            // so 90 becomes 90000 ms. A missing south_bound or timestamp formats time 0. The
            // update label follows after a space.
            binding.tvDataTime.text = dateFormat.format(stockConnectInfo.south_bound?.timestamp?.let { it * 1000 } ?: 0L) + " " + resources.getString(R.string.common_update)
            // The color value comes from the same string the text shows, parsed with toSafeFloat.
            // A null anywhere in the chain gives 0f.
            StockConnectUtils.setChangeColor(
                    binding.tvNetBuyShValue, stockConnectInfo.south_bound?.shdetail?.netbuy?.let { it.toSafeFloat() } ?: 0f)
            StockConnectUtils.setChangeColor(
                    binding.tvNetFlowShValue, stockConnectInfo.south_bound?.shdetail?.netflow?.let { it.toSafeFloat() } ?: 0f)
            StockConnectUtils.setChangeColor(
                    binding.tvNetBuySzValue, stockConnectInfo.south_bound?.szdetail?.netbuy?.let { it.toSafeFloat() } ?: 0f)
            StockConnectUtils.setChangeColor(
                    binding.tvNetFlowSzValue, stockConnectInfo.south_bound?.szdetail?.netflow?.let { it.toSafeFloat() } ?: 0f)
            // The net buy and net flow cells pass true as the third argument. The two quota cells
            // pass false and add the available label.
            StockConnectUtils.setAmountText(binding.tvNetBuyShValue, stockConnectInfo.south_bound?.shdetail?.netbuy,true)
            StockConnectUtils.setAmountText(binding.tvNetFlowShValue, stockConnectInfo.south_bound?.shdetail?.netflow,true)
            StockConnectUtils.setAmountTextWithLabel(binding.tvRemainAmoutShValue, stockConnectInfo.south_bound?.shdetail?.dailyquota, false, context.getString(R.string.market_cn_hk_available))
            StockConnectUtils.setAmountText(binding.tvNetBuySzValue, stockConnectInfo.south_bound?.szdetail?.netbuy,true)
            StockConnectUtils.setAmountText(binding.tvNetFlowSzValue, stockConnectInfo.south_bound?.szdetail?.netflow,true)
            StockConnectUtils.setAmountTextWithLabel(binding.tvRemainAmoutSzValue, stockConnectInfo.south_bound?.szdetail?.dailyquota, false, context.getString(R.string.market_cn_hk_available))
        } else {
            // Same steps as the southbound branch, reading north_bound instead. The let and ?:
            // chain gives 0L when north_bound or its timestamp is null.
            binding.tvDataTime.text = dateFormat.format(stockConnectInfo.north_bound?.timestamp
                    ?.let { it * 1000 } ?: 0L)
                    .plus(" ").plus(resources.getString(R.string.common_update))
            StockConnectUtils.setChangeColor(
                    binding.tvNetBuyShValue, stockConnectInfo.north_bound?.shdetail?.netbuy?.let { it.toSafeFloat() }
                    ?: 0f)
            StockConnectUtils.setChangeColor(
                    binding.tvNetFlowShValue, stockConnectInfo.north_bound?.shdetail?.netflow?.let { it.toSafeFloat() }
                    ?: 0f)
            StockConnectUtils.setChangeColor(
                    binding.tvNetBuySzValue, stockConnectInfo.north_bound?.szdetail?.netbuy?.let { it.toSafeFloat() } ?: 0f)
            StockConnectUtils.setChangeColor(
                    binding.tvNetFlowSzValue, stockConnectInfo.north_bound?.szdetail?.netflow?.let { it.toSafeFloat() } ?: 0f)
            StockConnectUtils.setAmountText(binding.tvNetBuyShValue, stockConnectInfo.north_bound?.shdetail?.netbuy,true)
            StockConnectUtils.setAmountText(binding.tvNetFlowShValue, stockConnectInfo.north_bound?.shdetail?.netflow,true)
            StockConnectUtils.setAmountTextWithLabel(binding.tvRemainAmoutShValue, stockConnectInfo.north_bound?.shdetail?.dailyquota, false, context.getString(R.string.market_cn_hk_available))
            StockConnectUtils.setAmountText(binding.tvNetBuySzValue, stockConnectInfo.north_bound?.szdetail?.netbuy,true)
            StockConnectUtils.setAmountText(binding.tvNetFlowSzValue, stockConnectInfo.north_bound?.szdetail?.netflow,true)
            StockConnectUtils.setAmountTextWithLabel(binding.tvRemainAmoutSzValue, stockConnectInfo.north_bound?.szdetail?.dailyquota, false, context.getString(R.string.market_cn_hk_available))

        }
    }

    /**
     * The title style is applied on every call, but the titles change only for "hk_cn" and
     * "cn_hk". Any other value leaves the layout's own titles, while refreshData still reads
     * north_bound.
     */
    fun setDirection(pDirection: String) {
        this.direction = pDirection
        TextViewUtils.applyTitleStyle(binding.tvDetailTitle)
        TextViewUtils.applyTitleStyle(binding.tvShTitle)
        TextViewUtils.applyTitleStyle(binding.tvSzTitle)
        if(TextUtils.equals(this.direction,"hk_cn")){
            binding.tvDetailTitle.setText(R.string.cn_hk_north_bound_detail)
            binding.tvShTitle.setText(R.string.cn_hk_northbound_sh)
            binding.tvSzTitle.setText(R.string.cn_hk_northbound_sz)
        }else if(TextUtils.equals(this.direction,"cn_hk")){
            binding.tvDetailTitle.setText(R.string.cn_hk_south_bound_detail)
            binding.tvShTitle.setText(R.string.cn_hk_southbound_sh)
            binding.tvSzTitle.setText(R.string.cn_hk_southbound_sz)
        }
    }


}
