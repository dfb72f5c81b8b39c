/*
 * Shows a row of up to five preset value buttons plus an "other" button above a keyboard, and
 * reports taps to a listener. The constructor inflates the layout into this view and wires every
 * button. setData and setOtherData then fill in and reveal buttons. clickListener is read at tap
 * time, so it may be assigned after construction. Preset buttons report their current label, while
 * the other button always reports the fixed string "other".
 */
package com.melritec.mdtrade.widget.deal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.findViewLazy
import com.melritec.common.kotlin.extends_.getOrNullAt
import com.melritec.trade.R
import skin.support.widget.SkinCompatLinearLayout
import unnamed.setVisible
import viewhelper.setPressEffect

class DealProfitLossKeyboardTopContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    private val tv1: TextView by findViewLazy(R.id.tv1)
    private val tv2: TextView by findViewLazy(R.id.tv2)
    private val tv3: TextView by findViewLazy(R.id.tv3)
    private val tv4: TextView by findViewLazy(R.id.tv4)
    private val tv5: TextView by findViewLazy(R.id.tv5)
    private val tvOther: TextView by findViewLazy(R.id.tv_other)


    /**
     * The buttons come from the inflated layout, so inflation runs before any listener or press
     * effect is attached.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.deal_profit_loss_key_board_top_container, this, true)
        tv1?.setOnClickListener {
            // The label is read when the button is tapped, so it reflects the latest text set by
            // setData.
            clickListener?.onItemClick(tv1.text.toString())
        }
        tv2?.setOnClickListener {
            clickListener?.onItemClick(tv2.text.toString())
        }
        tv3?.setOnClickListener {
            clickListener?.onItemClick(tv3.text.toString())
        }
        tv4?.setOnClickListener {
            clickListener?.onItemClick(tv4.text.toString())
        }
        tv5?.setOnClickListener {
            clickListener?.onItemClick(tv5.text.toString())
        }
        tvOther?.setOnClickListener {
            clickListener?.onItemClick("other")
        }

        tv1?.setPressEffect()
        tv2?.setPressEffect()
        tv3?.setPressEffect()
        tv4?.setPressEffect()
        tv5?.setPressEffect()
        tvOther?.setPressEffect()
    }

    fun setData(list: ArrayList<String>?) {
        // A null list leaves every button unchanged.
        list ?: return

        // Entries map in order to tv1 through tv5, and entries past index 4 are ignored. A button
        // with no entry keeps its earlier visibility and text, so a two-item list only updates tv1
        // and tv2.
        list.getOrNullAt(0)?.let {
            tv1.setVisible(true)
            tv1.text = it
        }
        list.getOrNullAt(1)?.let {
            tv2.setVisible(true)
            tv2.text = it
        }
        list.getOrNullAt(2)?.let {
            tv3.setVisible(true)
            tv3.text = it
        }
        list.getOrNullAt(3)?.let {
            tv4.setVisible(true)
            tv4.text = it
        }
        list.getOrNullAt(4)?.let {
            tv5.setVisible(true)
            tv5.text = it
        }
    }

    fun setOtherData(otherData: CharSequence?) {
        // Null leaves the other button unchanged, while any non-null text, even empty, makes it
        // visible.
        otherData ?: return
        tvOther.visibility = View.VISIBLE
        tvOther.text = otherData
    }

    /**
     * While this is null, taps are dropped.
     */
    var clickListener: ItemClickListener?=null

    interface ItemClickListener {
        fun onItemClick(data: String)
    }

    /**
     * Makes the third button size to its own text instead of taking a weighted share of the row,
     * and gives it 12dp of start and end padding.
     */
    fun setTextView3WarpContent() {
        val params = tv3.layoutParams as LinearLayout.LayoutParams
        params.apply {
            width = LinearLayout.LayoutParams.WRAP_CONTENT
            weight = 0f
        }
        tv3.setPaddingRelative(
            12.dp().toInt(),
            0,
            12.dp().toInt(),
            0,
        )
        // The params are assigned back so the changed width and weight take effect.
        tv3.layoutParams = params
    }
}
