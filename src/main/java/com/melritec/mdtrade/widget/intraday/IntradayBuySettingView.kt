/*
 * Builds the buy-settings panel for an intraday counter: a price-tag row, a segmented tab that
 * picks where the buy quantity comes from, and a quantity row. Every selection writes into the
 * buySetting of one IntradayCounterSetting passed in by the caller, then calls saveData. setUi
 * must run first, because it stores the save callback, fills the price row, wires the click
 * handlers, builds the tabs and posts the restore of the saved tab. setSegmentItemClick switches
 * the quantity row between the user's custom quantities and four fixed fractions.
 */
package com.melritec.mdtrade.widget.intraday

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import appcontext.AppContextHolder
import com.melritec.common.kotlin.extends_.toSafeInt
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.DensityUtils
import com.melritec.mdtrade.data.entity.IntradayCounterSetting
import com.melritec.mdtrade.data.entity.IntradayDirectionSetting
import com.melritec.trade.R
import com.melritec.trade.databinding.LayoutIntradayBuySettingBinding
import global.longbridge.libpierui.segment.SegmentItem
import global.longbridge.libpierui.segment.SegmentedControlView

class IntradayBuySettingView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutIntradayBuySettingBinding.inflate(LayoutInflater.from(context), this, true)

    private var saveCallback: (() -> Unit)? = null

    private final val accountService =
        ServiceRouter.accountService()

    /**
     * Index of the tab last passed to setSegmentItemClick; only this class can change it.
     */
    var buySegmentPos: Int = 0
        private set

    fun getSegmentTabBuyNum(): SegmentedControlView {
        return binding.segmentTabBuyNum
    }

    fun getTvBuyQtyCustomSetting(): TextView {
        return binding.tvBuyQtyCustomSetting
    }

    /**
     * The value "1" maps to the localized whole-position string, and any other value n becomes
     * "1/n", so "3" gives "1/3".
     */
    fun getWarehousePercent(percent: String): String {
        if ("1" == percent) return AppContextHolder.getAppContext().getString(R.string.all_warehose)
        return "1/$percent"
    }

    fun saveData() {
        saveCallback?.invoke()
    }

    /**
     * Turns a clicked position in the price row into a price tag by looking it up in ref, the list
     * the row was built from. For example, ref [a, b] with pos 1 stores b. A position outside ref
     * throws.
     */
    private class PriceTagCallback(
        private val setting: IntradayCounterSetting?,
        private val ref: ArrayList<Int>,
        private val view: IntradayBuySettingView
    ) :
        (Int) -> Unit {
        override fun invoke(pos: Int) {
            selectPriceTag(pos)
        }

        private fun selectPriceTag(pos: Int) {
            setting?.buySetting?.price_tag = ref[pos]
            view.saveData()
        }
    }

    private class QtyIndexCallback(
        private val setting: IntradayCounterSetting?,
        private val view: IntradayBuySettingView
    ) :
        (Int) -> Unit {
        override fun invoke(pos: Int) {
            selectQtyIndex(pos)
        }

        /**
         * The position itself is stored, not a quantity, so it only has meaning against the list
         * flexBuyQty is showing at that moment.
         */
        private fun selectQtyIndex(pos: Int) {
            setting?.buySetting?.qty_index = pos
            view.saveData()
        }
    }

    /**
     * Passing isIntData = true applies the tab without calling saveData, which is how setUi
     * restores the saved tab without writing anything back.
     */
    fun setSegmentItemClick(pos: Int, item: SegmentItem?, setting: IntradayCounterSetting?, isIntData: Boolean = false) {
        if (item == null) return
        buySegmentPos = pos
        // Tags are compared as strings because every SegmentItem in setUi is built with the
        // constant's toString().
        if (item.tag == IntradayDirectionSetting.CUSTOM_TAG.toString()) {
            binding.tvBuyQtyCustomSetting.visibility = VISIBLE
            // A null or empty custom list hides the quantity row and shows the empty view instead,
            // so setItems is never given an empty list here.
            if (setting?.buySetting?.custom_qty.isNullOrEmpty()) {
                binding.flexBuyQty.visibility = GONE
                binding.buyQtyEmptyView.visibility = VISIBLE
            } else {
                binding.flexBuyQty.visibility = VISIBLE
                binding.buyQtyEmptyView.visibility = GONE
                binding.flexBuyQty.setItems(setting?.buySetting?.custom_qty, setting?.buySetting?.qty_index)
            }
        } else {
            binding.flexBuyQty.visibility = VISIBLE
            binding.buyQtyEmptyView.visibility = GONE
            binding.tvBuyQtyCustomSetting.visibility = GONE
            // Every non-custom tab (cash, margin, buy-back) shows the same four fractions, and
            // qty_index picks one of them.
            binding.flexBuyQty.setItems(
                arrayListOf(
                    getWarehousePercent("1"),
                    getWarehousePercent("2"),
                    getWarehousePercent("3"),
                    getWarehousePercent("4")
                ), setting?.buySetting?.qty_index
            )
        }
        // The tag string is turned back into an Int so that qty_tag can be matched again when
        // setUi restores the tab.
        setting?.buySetting?.qty_tag = item.tag.toSafeInt()
        if (!isIntData) saveData()
    }

    fun setUi(
        mCounterId: String?,
        mSubMarket: String?,
        mLotSize: Int?,
        mIntradayCounterSetting: IntradayCounterSetting?,
        saveData: (() -> Unit)?
    ) {
        saveCallback = saveData
        val priceList = IntradayDirectionSetting.getPriceTagList(mSubMarket)
        val priceTabList = IntradayDirectionSetting.getPriceTabList(priceList)
        binding.flexBuyPrice.setItems(
            priceTabList,
            IntradayDirectionSetting.getIndex(priceList, mIntradayCounterSetting?.buySetting?.price_tag)
        )
        binding.flexBuyPrice.setClickCallBack(PriceTagCallback(mIntradayCounterSetting, priceList, this@IntradayBuySettingView))

        binding.flexBuyQty.setClickCallBack(QtyIndexCallback(mIntradayCounterSetting, this@IntradayBuySettingView))

        // Clicks on the quantity row are blocked only when the lot size is exactly 0, while a null
        // lot size lets them through.
        binding.flexBuyQty.setClickPreCheckCall {
            if (mLotSize == 0) {
                false
            } else {
                true
            }
        }
        // qty_index is cleared before the row is rebuilt, so the new tab's list is set up with no
        // quantity selected. Otherwise an index from the old list could point into the new one.
        binding.segmentTabBuyNum.setOnSegItemClickListener { beforeItem, pos ->
            mIntradayCounterSetting?.buySetting?.qty_index = null
            setSegmentItemClick(pos, beforeItem, mIntradayCounterSetting)
        }
        val list = ArrayList<SegmentItem>()
        list.add(SegmentItem(AppContextHolder.getAppContext().getString(R.string.market_currecy_can_buy), IntradayDirectionSetting.CASH_TAG.toString()))
        if (accountService.isMarginEnabled()) {
            list.add(SegmentItem(AppContextHolder.getAppContext().getString(R.string.trade_margin_can_buy), IntradayDirectionSetting.MARGIN_TAG.toString()))
        }
        // The buy-back tab is added only for a non-empty counter id that the account service reports
        // as shortable.
        if (!TextUtils.isEmpty(mCounterId) && accountService.isShortable(mCounterId)) {
            list.add(SegmentItem(AppContextHolder.getAppContext().getString(R.string.trade_buy_back), IntradayDirectionSetting.BUYBACK_TAG.toString()))
        }
        list.add(SegmentItem(AppContextHolder.getAppContext().getString(R.string.common_custom), IntradayDirectionSetting.CUSTOM_TAG.toString()))
        binding.segmentTabBuyNum.setItems(list)
        // Text is 12 only when four tabs are present, which means margin and buy-back were both
        // added. For example, cash + custom gives 2 tabs and a size of 14.
        binding.segmentTabBuyNum.setTextSize(DensityUtils.dp2px(if (list.size >= 4) 12f else 14f))
        // Restore the previously saved quantity tab
        list.forEachIndexed { i, item ->
            if (item.tag == mIntradayCounterSetting?.buySetting?.qty_tag?.toString()) {
                // Posting defers the restore until the tab view has handled its new items. The
                // return stops at the first tab whose tag matches the saved qty_tag. If no tab
                // matches, no tab is selected and the quantity row is left unfilled.
                binding.segmentTabBuyNum.post {
                    binding.segmentTabBuyNum.setSelectedItem(i)
                    setSegmentItemClick(i, item, mIntradayCounterSetting, true)
                }
                return
            }
        }
    }


}
