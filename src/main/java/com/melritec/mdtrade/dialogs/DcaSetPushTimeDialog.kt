/*
 * Offers three fixed reminder choices and colours the one equal to selectedTimeType in the brand
 * colour, the rest in the normal text colour; a tap reports that choice's hour count to the
 * listener.
 */
package com.melritec.mdtrade.dialogs

import android.view.View
import android.widget.TextView
import com.melritec.common.uiLib.dialog.BaseDialog
import com.melritec.trade.R
import skin.support.content.res.SkinCompatResources

/**
 * Picks how many hours before each investment of a regular investment plan the member is reminded
 * (1, 6 or 12); [selectedTimeType] is marked. The listener hears the pick.
 */
class DcaSetPushTimeDialog(private val selectedTimeType: Int = 0) : BaseDialog() {

    private var listener: ((Int) -> Unit)? = null

    fun setOnTimeSelectedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun preInit() {
        setTitle(R.string.dca_title_investment_push)
    }

    override fun getContentLayoutResId(): Int = R.layout.trade_dialog_dca_push_time

    override fun initContainerView(containerView: View) {
        // With the default selectedTimeType of 0, no option matches, so none is highlighted.
        for ((id, hours) in OPTIONS) {
            val option = containerView.findViewById<TextView>(id)!!
            option.setTextColor(SkinCompatResources.getColor(containerView.context,
                if (hours == selectedTimeType) R.color.brand_100 else R.color.text_color_1))
            // The dialog does not dismiss itself here; closing is up to the listener.
            option.setOnClickListener { listener?.invoke(hours) }
        }
    }

    companion object {
        /**
         * Each pair links a layout view id to its hours, so a new option needs both a view in the
         * layout and an entry here.
         */
        private val OPTIONS = listOf(
            R.id.tv_dca_push_one_hour to 1,
            R.id.tv_dca_push_six_hours to 6,
            R.id.tv_dca_push_twelve_hours to 12,
        )
    }
}
