package com.melritec.market.mvvm.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.utils.ValueColorHelper
import com.melritec.market.mvvm.entity.StockLabelBean

/**
 * The labels of a stock's summary as pills: a concept label shows its concept's change today and opens the
 * concept's page; other labels show their name only.
 */
class StockRelatedConceptsAdapter(private var counterId: String?) : RecyclerView.Adapter<StockRelatedConceptsAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var labels: List<StockLabelBean> = emptyList()

    /** The stock the labels are of (the page swiped to another). */
    fun updateCounterId(counterId: String?) {
        this.counterId = counterId
    }

    /** Shows [list] in place of the labels shown. */
    fun setNewData(list: List<StockLabelBean>) {
        labels = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(24f))
            gravity = Gravity.CENTER_VERTICAL
            textSize = 12f
            setPadding(DensityUtils.dp2px(8f), 0, DensityUtils.dp2px(8f), 0)
            background = DrawableUtils.createShapeDrawable(R.color.tag_bg_color, DensityUtils.dp2px(4f).toFloat())
        }
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val label = labels[position]
        if (label.target_type == conceptTargetType && !label.counter_id.isNullOrEmpty()) {
            val chg = String.format("%+.2f%%", label.chg * 100)
            holder.text.text = "${label.name.orEmpty()} $chg"
            holder.text.setTextColor(ValueColorHelper.getColor(chg))
            holder.text.setOnClickListener { ServiceRouter.toStockDetail(label.counter_id).navigate() }
        } else {
            holder.text.text = label.name.orEmpty()
            holder.text.setTextColor(holder.text.context.getColor(R.color.text_color_1))
            holder.text.setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int = labels.size

    companion object {
        /** The target type of a label that names a concept (its target_id the concept's id). */
        const val conceptTargetType = "concept"
    }
}
