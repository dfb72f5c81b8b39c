/*
 * Builds the sell side of an intraday counter setting: a price-tag list, a quantity-mode segment
 * bar, and a quantity list that depends on the chosen segment. setUi must be called first. It
 * stores the save callback, fills the price tags, attaches the click listeners and builds the
 * segments, then restores the saved quantity tab after layout. Every user choice writes straight
 * into the given IntradayCounterSetting's sellSetting and then calls saveData, which hands off to
 * the stored callback. Restoring a tab writes qty_tag but skips the save.
 */
package com.melritec.mdtrade.widget.intraday

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import appcontext.AppContextHolder
import com.melritec.common.router.ServiceRouter
import com.melritec.common.kotlin.extends_.toSafeInt
import com.melritec.core.uitls.DensityUtils
import com.melritec.mdtrade.data.entity.IntradayCounterSetting
import com.melritec.mdtrade.data.entity.IntradayDirectionSetting
import com.melritec.trade.R
import com.melritec.trade.databinding.LayoutIntradaySellSettingBinding
import global.longbridge.libpierui.segment.SegmentItem
import global.longbridge.libpierui.segment.SegmentedControlView

class IntradaySellSettingView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var binding: LayoutIntradaySellSettingBinding

    init {
        binding = LayoutIntradaySellSettingBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    /**
     * Set by setUi; until then saveData does nothing.
     */
    private var saveCallback: (() -> Unit)? = null

    fun getSegmentTabSellNum(): SegmentedControlView {
        return binding.segmentTabSellNum
    }

    /**
     * Index of the last selected quantity segment, updated by both taps and the restore in setUi.
     */
    var sellSegmentPos: Int = 0
        private set

    fun getTvSellQtyCustomSetting(): TextView {
        return binding.tvSellQtyCustomSetting
    }

    /**
     * "1" maps to the R.string.all_warehose text; any other value becomes a fraction label, so "3"
     * gives "1/3".
     */
    fun getWarehousePercent(percent: String): String {
        return if ("1" == percent) {
            AppContextHolder.getContext().getString(R.string.all_warehose)
        } else {
            "1/$percent"
        }
    }

    fun saveData() {
        saveCallback?.invoke()
    }

    fun setSegmentItemClick(pos: Int, item: SegmentItem?, mIntradayCounterSetting: IntradayCounterSetting?, isInitData: Boolean) {
        if (item == null) return
        sellSegmentPos = pos
        // The custom tab shows the saved custom_qty list, or the empty placeholder when that list
        // is null or empty. The other tabs show the R.string.all_warehose label followed by 1/2,
        // 1/3 and 1/4.
        val isCustomSellQty: Boolean = item.tag.equals(IntradayDirectionSetting.CUSTOM_TAG.toString())
        if (isCustomSellQty) {
            binding.tvSellQtyCustomSetting.visibility = View.VISIBLE
            if (!mIntradayCounterSetting?.sellSetting?.custom_qty.isNullOrEmpty()) {
                binding.flexSellQty.visibility = View.VISIBLE
                binding.tvSellQtyEmpty.visibility = View.GONE
                binding.flexSellQty.setItems(
                        mIntradayCounterSetting?.sellSetting?.custom_qty,
                        mIntradayCounterSetting?.sellSetting?.qty_index)
            } else {
                binding.flexSellQty.visibility = View.GONE
                binding.tvSellQtyEmpty.visibility = View.VISIBLE
            }
        } else {
            binding.flexSellQty.visibility = View.VISIBLE
            binding.tvSellQtyEmpty.visibility = View.GONE
            binding.tvSellQtyCustomSetting.visibility = View.GONE
            val items = arrayListOf<String>(
                    getWarehousePercent("1"),
                    getWarehousePercent("2"),
                    getWarehousePercent("3"),
                    getWarehousePercent("4")
            )
            // After a user tap, qty_index arrives here as null because the segment listener clears
            // it before calling in.
            binding.flexSellQty.setItems(items, mIntradayCounterSetting?.sellSetting?.qty_index)
        }
        // The tag string is stored as an int through toSafeInt, and setUi later matches it back
        // against the tag strings.
        mIntradayCounterSetting?.sellSetting?.qty_tag = item.tag.toSafeInt()
        // isInitData is true only for the restore in setUi, so restoring a saved tab never
        // triggers a save.
        if (!isInitData) {
            saveData()
        }
    }

    fun setUi(mCounterId: String?, mSubMarket: String?, mLotSize: Int?, mIntradayCounterSetting: IntradayCounterSetting?, saveData: (() -> Unit)?) {
        saveCallback = saveData
        val priceTagList = IntradayDirectionSetting.getPriceTagList(mSubMarket)
        // Price tags come from the sub-market, and the highlighted one is the index of the saved
        // price_tag in that same list.
        binding.flexPriceTag.setItems(IntradayDirectionSetting.getPriceTabList(priceTagList), IntradayDirectionSetting.getIndex(priceTagList, mIntradayCounterSetting?.sellSetting?.price_tag))

        binding.flexPriceTag.setClickCallBack(PriceTagClickListener(mIntradayCounterSetting, priceTagList, this))

        binding.flexSellQty.setClickCallBack(QtyIndexClickListener(mIntradayCounterSetting, this))
        binding.flexSellQty.setClickPreCheckCall(QtyPreCheckListener(mIntradayCounterSetting, mLotSize))

        binding.segmentTabSellNum.setOnSegItemClickListener(object : SegmentedControlView.OnSegItemClickListener {
            override fun onClick(item: SegmentItem?, position: Int) {
                // Clearing the index first keeps a quantity picked under the previous mode from
                // carrying into the new list.
                mIntradayCounterSetting?.sellSetting?.qty_index = null
                setSegmentItemClick(position, item, mIntradayCounterSetting, false)
            }

        })


        val segList = arrayListOf<SegmentItem>()
        segList.add(SegmentItem(AppContextHolder.getContext().getString(R.string.market_currecy_can_sell), IntradayDirectionSetting.CASH_TAG.toString()))
        // The short-selling segment is added only for a non-empty id that the account service
        // marks shortable, so tab positions differ between counters. This is why the restore below
        // matches by tag and not by position.
        if (!TextUtils.isEmpty(mCounterId) && ServiceRouter.accountService().isShortable(mCounterId)) {
            segList.add(SegmentItem(AppContextHolder.getContext().getString(R.string.market_can_sell_empty), IntradayDirectionSetting.BUYBACK_TAG.toString()))
        }
        segList.add(SegmentItem(AppContextHolder.getContext().getString(R.string.common_custom), IntradayDirectionSetting.CUSTOM_TAG.toString()))
        binding.segmentTabSellNum.setItems(segList)
        binding.segmentTabSellNum.setTextSize(DensityUtils.sp2px(if (segList.size >= 4) 12f else 14f))
        // Restore the previously saved quantity tab once the segment view is laid out
        segList.forEachIndexed { index, segItem ->
            if (segItem.tag
                            .equals(mIntradayCounterSetting?.sellSetting?.qty_tag?.toString())
            ) {
                // Posted so the selection runs after the segment view has laid out its items. The
                // return stops at the first matching tag; if no tag matches, no tab is selected
                // and no quantity list is filled.
                binding.segmentTabSellNum.post {
                    binding.segmentTabSellNum.setSelectedItem(index)
                    setSegmentItemClick(index, segItem, mIntradayCounterSetting, true)
                }
                return
            }
        }
    }

    private class PriceTagClickListener(private val setting: IntradayCounterSetting?, private val priceTagList: ArrayList<Int>, private val view: IntradaySellSettingView) : (Int) -> Unit {

        override fun invoke(index: Int) {
            // The index maps into priceTagList, the same list used to build the displayed tags, so
            // positions line up.
            setting?.sellSetting?.price_tag = priceTagList[index]
            view.saveData()
        }
    }

    private class QtyIndexClickListener(private val setting: IntradayCounterSetting?, private val view: IntradaySellSettingView) : (Int) -> Unit {

        override fun invoke(index: Int) {
            // Stores the tapped position in the current quantity list; its meaning depends on
            // which segment is selected.
            setting?.sellSetting?.qty_index = index
            view.saveData()
        }
    }

    /** Quantity taps are refused only when the lot size is 0, as on the buy side. */
    private class QtyPreCheckListener(private val setting: IntradayCounterSetting?, private val lotSize: Int?) : () -> Boolean {
        override fun invoke(): Boolean = lotSize != 0
    }
}
