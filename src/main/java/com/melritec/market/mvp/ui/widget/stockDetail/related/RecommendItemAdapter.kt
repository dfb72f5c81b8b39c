/*
 * Binds a fixed list of RelatedStockViewModel to rows inflated from detail_related_item. Holder
 * looks up the row's seven text views once per inflated row. onBindViewHolder fills them on every
 * bind, working out the change rate itself when it can, and sends taps to the single
 * ItemClickListener given to setOnItemClickListener.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.related

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.R
import java.math.BigDecimal
import java.math.RoundingMode
import skin.support.content.res.SkinCompatResources

/**
 * The rows of [StockRelatedView]: name and code, price and change (from the row's previous close,
 * else the server's rate), the session tag, followers, and the follow button on the right.
 */
class RecommendItemAdapter(private val context: Context, private val items: List<RelatedStockViewModel>) :
    RecyclerView.Adapter<RecommendItemAdapter.Holder>() {

    /**
     * The row's two tap targets: the whole row, or only the follow button.
     */
    interface ItemClickListener {
        fun onWholeItemSelected(item: RelatedStockViewModel)

        fun onRightZoneClicked(item: RelatedStockViewModel)
    }

    /**
     * Null until setOnItemClickListener is called; taps before that do nothing.
     */
    private var listener: ItemClickListener? = null

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! calls throw at inflation if the layout lacks any of these ids.
         */
        val name: TextView = view.findViewById<TextView>(R.id.tvRelatedItemName)!!
        val code: TextView = view.findViewById<TextView>(R.id.tvRelatedItemCode)!!
        val hotness: TextView = view.findViewById<TextView>(R.id.tvRelatedItemHotness)!!
        val price: TextView = view.findViewById<TextView>(R.id.tvRelatedItemPrice)!!
        val tag: TextView = view.findViewById<TextView>(R.id.tvRelatedItemTag)!!
        val rate: TextView = view.findViewById<TextView>(R.id.tvRelatedItemRate)!!
        val follow: TextView = view.findViewById<TextView>(R.id.tvRelatedItemFollow)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.detail_related_item, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.stockName
        StockRelatedHelper.bindTags(context, holder.code, item.market ?: "", QuoteUtils.getCode(item.counterId))
        holder.price.text = item.lastDone ?: "--"
        // Unparsable or missing prices become 0 so that the check below falls back to the server's
        // rate.
        val last = item.lastDone?.toFloatOrNull() ?: 0f
        val close = item.prevClose?.toFloatOrNull() ?: 0f
        // Example: last 10.5 and close 10 give (0.5 / 10 * 100) = 5.0, rounded half up to two
        // places, so the row shows "+5.00%". If either price is zero, the row uses item.rate.
        val rate = if (last != 0f && close != 0f) {
            BigDecimal(((last - close) / close * 100).toDouble()).setScale(2, RoundingMode.HALF_UP).toFloat()
        } else {
            item.rate
        }
        StockRelatedHelper.bindChangeRate(context, holder.rate, rate)
        // A null or empty tag hides the view, but its text is still set.
        holder.tag.visibility = if (item.statusTag.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.tag.text = item.statusTag
        // A known follow count (0 or more) wins over hotness and also makes the view visible
        // whatever hotnessType is.
        val followers = if (item.followCount >= 0) item.followCount else item.hotness
        holder.hotness.visibility = if (item.hotnessType == 1 || item.followCount >= 0) View.VISIBLE else View.GONE
        holder.hotness.text = context.getString(R.string.related_stock_followers, followers)
        holder.hotness.setTextColor(
            if (item.tagColor.isNullOrEmpty()) SkinCompatResources.getColor(context, R.color.text_color_3)
            else Color.parseColor(item.tagColor)
        )
        // Listeners are set again on every bind, so a recycled holder reports its current item and
        // not an earlier one.
        holder.follow.setText(if (item.isFollowed) R.string.related_stock_followed else R.string.related_stock_follow)
        holder.itemView.setOnClickListener { listener?.onWholeItemSelected(item) }
        holder.follow.setOnClickListener { listener?.onRightZoneClicked(item) }
    }
}
