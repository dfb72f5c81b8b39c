/*
 * Lists the hot ETF rankings in a bottom sheet with one centred text row per title, built in code.
 * The sheet gets its entries from the arguments set by newInstance: the index of the shown ranking
 * and the config. A tap posts the tapped position on the default EventBus and then closes the
 * sheet, so the page that listens for the event does the switching.
 */
package com.melritec.market.mvp.ui.fragment.market.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melritec.common.base.BaseBottomSheetDialogFragment
import com.melritec.common.kotlin.extends_.dp
import com.melritec.market.R
import com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankConfig
import event.ETFRankTabChangeEvent
import org.greenrobot.eventbus.EventBus

/** Every ranking of the hot ETF page in a sheet, the shown one marked; a tap shows that ranking (ETFRankTabChangeEvent). */
class ETFRankTypeBottomDialog : BaseBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // requireArguments throws if the sheet was made without arguments, so the sheet should be
        // created through newInstance.
        val current = requireArguments().getInt(KEY_INDEX)
        // A null config, or a config with null titles, leaves an empty sheet that has only its
        // padding.
        val config = requireArguments().getSerializable(KEY_CONFIG) as MarketETFRankConfig?
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(context, R.color.front_bg_color_1))
            setPadding(0, 8.dp(), 0, 8.dp())
        }
        config?.titles?.forEachIndexed { index, title ->
            list.addView(TextView(context).apply {
                // A null title still gets a row with empty text, and that row still posts its
                // index when tapped.
                text = title?.name ?: ""
                gravity = Gravity.CENTER
                textSize = 16f
                setPadding(0, 14.dp(), 0, 14.dp())
                // The index counts null entries too, so it matches the position in titles. For
                // example, a current index of 2 makes the third row bold and blue.
                val selected = index == current
                typeface = Typeface.defaultFromStyle(if (selected) Typeface.BOLD else Typeface.NORMAL)
                setTextColor(ContextCompat.getColor(context, if (selected) R.color.color_geek_blue_5 else R.color.text_color_1))
                setOnClickListener {
                    // The event is posted before dismiss, so the listener gets the index while the
                    // sheet is still closing.
                    EventBus.getDefault().post(ETFRankTabChangeEvent(index))
                    dismiss()
                }
            })
        }
        return list
    }

    companion object {
        private const val KEY_INDEX = "index"
        private const val KEY_CONFIG = "config"

        fun newInstance(index: Int, config: MarketETFRankConfig?) = ETFRankTypeBottomDialog().apply {
            arguments = Bundle().apply {
                putInt(KEY_INDEX, index)
                putSerializable(KEY_CONFIG, config)
            }
        }
    }
}
