package com.melritec.market.mvvm.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.router.ServiceRouter
import com.melritec.market.mvvm.entity.IndustryColorData
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min

/**
 * The heat map's colour legend (MarketIndustryColorRecycleView): a [colorSize] cell per change, in its colour and
 * labelled with it; the cell at [selectedPosition] (-1: none) in bold.
 */
class GlobalIndustryColorAdapter(
    private val data: List<IndustryColorData>,
    private val selectedPosition: Int,
    private val colorSize: Int,
    private val colorTextSize: Float
) : RecyclerView.Adapter<GlobalIndustryColorAdapter.Holder>() {

    class Holder(val cell: TextView) : RecyclerView.ViewHolder(cell)

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(colorSize, colorSize)
        gravity = Gravity.CENTER
        textSize = colorTextSize
        setTextColor(Color.WHITE)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val chg = data[position].chg
        holder.cell.text = String.format(Locale.US, "%s%%", if (chg == chg.toLong().toDouble()) chg.toLong() else chg)
        holder.cell.setBackgroundColor(colorOf(chg))
        holder.cell.typeface = if (position == selectedPosition) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    companion object {
        /** The colour of a change in percent: the member's rise or fall colour, stronger up to 5%. */
        @JvmStatic
        fun colorOf(chg: Double): Int {
            val base = ServiceRouter.accountService().getChangeColor(chg)
            return ColorUtils.setAlphaComponent(base, (80 + 175 * min(abs(chg), 5.0) / 5).toInt())
        }
    }
}
