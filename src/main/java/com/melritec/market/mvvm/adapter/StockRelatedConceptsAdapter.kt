package com.melritec.market.mvvm.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.utils.ValueColorHelper
import com.melritec.market.mvvm.entity.StockLabelBean
import com.melritec.market.mvvm.entity.StockRelatedConcept

/**
 * The labels of a stock's summary as pills: a concept label shows its concept's change today and opens the
 * concept's page; other labels show their name only. A concept the stock belongs to (StockRelatedConcept) shows
 * its name and its quote's change today (once QuoteDataCenter holds it) and opens its page.
 */
class StockRelatedConceptsAdapter(private var counterId: String?) : RecyclerView.Adapter<StockRelatedConceptsAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var labels: List<Any> = emptyList()

    /** The stock the labels are of (the page swiped to another). */
    fun updateCounterId(counterId: String?) {
        this.counterId = counterId
    }

    /** Shows [list] in place of the labels shown. */
    fun setNewData(list: List<Any>) {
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
        val item = labels[position]
        if (item is StockRelatedConcept) {
            bindConcept(holder.text, item)
            return
        }
        val label = item as StockLabelBean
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

    private fun bindConcept(text: TextView, concept: StockRelatedConcept) {
        val stock = QuoteDataCenter.getInstance().getStock(concept.counter_id)
        if (stock == null) {
            text.text = concept.name.orEmpty()
            text.setTextColor(text.context.getColor(R.color.text_color_1))
        } else {
            val chg = QuoteUtils.formatChangeRate(QuoteUtils.calcChangeRate(stock.prev_close, stock.last_done, 4))
            text.text = "${concept.name.orEmpty()} $chg"
            text.setTextColor(ValueColorHelper.getColor(chg))
        }
        text.setOnClickListener { ServiceRouter.toStockDetail(concept.counter_id).navigate() }
    }

    companion object {
        /** The target type of a label that names a concept (its target_id the concept's id). */
        const val conceptTargetType = "concept"

        /** The target type of a label that names a hot ranking the stock stands on. */
        @JvmStatic
        fun getHotLabelType(): String = "hot_rank"
    }
}
