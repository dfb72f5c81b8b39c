/*
 * Price input for the quick order screen that stops filling in prices once the user has changed
 * the price. userEdited becomes true when the user types (any text change not made through
 * etInput's own setText) or presses a step button. While it is true, fillLastDonePrice and
 * fillDefaultValue do nothing. clearData resets the flag, and the title frame's visibility comes
 * from visibleTitleState.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.trade.R

/**
 **简版购买界面，价格输入框
 */

class DealQuickPriceInputView(context: Context, attributeSet: AttributeSet?) : DealPriceInputView2(context, attributeSet) {
    /**
     * Public, so outside code can read it or reset it as well.
     */
    var userEdited: Boolean = false
    override fun inflate(context: Context?): View {
        return LayoutInflater.from(context).inflate(R.layout.market_view_deal_quick_input_price, this, true)
    }


    override fun fillLastDonePrice() {
        if (userEdited) {
            return
        }
        super.fillLastDonePrice()
    }

    override fun fillDefaultValue(commonInputData: DealFillOriginData?) {
        if (userEdited) {
            return
        }
        super.fillDefaultValue(commonInputData)
    }

    override fun initViews() {
        super.initViews()
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Without this check, programmatic fills would also set the flag and block every
                // later automatic fill.
                if (!etInput.getIsSetText()) {
                    userEdited = true
                }
            }
        })
        // Compared ignoring case: "0" shows the title, "1" hides it but keeps its space, and null
        // or any other value removes it.
        findViewById<FrameLayout>(R.id.fl_title)!!.visibility = when {
            "0".equals(visibleTitleState, true) -> {
                View.VISIBLE
            }
            "1".equals(visibleTitleState, true) -> {
                View.INVISIBLE
            }
            else -> {
                View.GONE
            }
        }
    }

    override fun addStep(dealInfoBean: DealInfoBean?) {
        // Stepping counts as a user edit, so later automatic price fills are skipped.
        userEdited = true
        super.addStep(dealInfoBean)
    }

    override fun subStep(dealInfoBean: DealInfoBean?) {
        userEdited = true
        super.subStep(dealInfoBean)
    }

    override fun clearData() {
        super.clearData()
        // Resetting after the parent's clearing means a text change raised during clearing does
        // not leave the flag set.
        userEdited = false
    }
}
