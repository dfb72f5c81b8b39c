/*
 * Builds the close-position panel, which is a single price-tag row. Clicking it sets
 * clearSetting.price_tag on the IntradayCounterSetting passed to setUi and then calls the save
 * callback stored by setUi. Because that setting object is shared, the change is made in place.
 * Until setUi has run, clicks have no handler and saveData does nothing.
 */
package com.melritec.mdtrade.widget.intraday

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.melritec.mdtrade.data.entity.IntradayClearPositionSetting
import com.melritec.mdtrade.data.entity.IntradayCounterSetting
import com.melritec.trade.databinding.LayoutIntradayCloseSettingBinding

class IntradayCloseSettingView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutIntradayCloseSettingBinding.inflate(LayoutInflater.from(context), this, true)

    private var saveCallback: (() -> Unit)? = null

    /**
     * Maps a clicked position to the price tag at that position in ref, the list the row was
     * filled from. For example, ref [a, b] with pos 0 stores a. A position outside ref throws.
     */
    private class ClearPriceCallback(
        private val setting: IntradayCounterSetting?,
        private val ref: ArrayList<Int>,
        private val view: IntradayCloseSettingView
    ) :
        (Int) -> Unit {
        override fun invoke(pos: Int) {
            selectPriceTag(pos)
        }

        private fun selectPriceTag(pos: Int) {
            setting?.clearSetting?.price_tag = ref[pos]
            view.saveData()
        }
    }


    fun saveData() {
        saveCallback?.invoke()
    }

    fun setUi(
        mCounterId: String?,
        mSubMarket: String?,
        mLotSize: Int?,
        mIntradayCounterSetting: IntradayCounterSetting?,
        saveData: (() -> Unit)?
    ) {
        this.saveCallback = saveData
        val priceList = IntradayClearPositionSetting.getPriceTagList(mSubMarket)
        val priceTabList = IntradayClearPositionSetting.getPriceTabList(priceList)
        // The row starts on the position that getIndex finds for the saved clearSetting.price_tag
        // within the same priceList the click callback uses.
        binding.flexClosePrice.setItems(
            priceTabList,
            IntradayClearPositionSetting.getIndex(priceList, mIntradayCounterSetting?.clearSetting?.price_tag)
        )
        binding.flexClosePrice.setClickCallBack(
            ClearPriceCallback(
                mIntradayCounterSetting,
                priceList,
                this@IntradayCloseSettingView
            )
        )
    }
}
