package com.melritec.market.mvp.ui.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.BaseStock
import com.melritec.market.R
import global.longbridge.libpierui.adapter.drag.BaseTouchDragAdapter
import skin.support.content.res.SkinCompatResources
import java.util.Locale

/**
 * The stocks of a watchlist group or share list being edited (StockGroupEditActivity): a box that checks the
 * stock, its name and code (the search key marked), and buttons that move it to the top or bottom or drag it.
 * A collected group or an AI-sorted one keeps its order, and search results are not reordered, so those rows
 * have no move buttons. Checked state is asked of the check listener; without one it is kept in [checkedIds].
 */
class StockGroupEditAdapter(
    context: Context,
    data: MutableList<BaseStock>,
    private val isCollected: Boolean,
    private val checkedIds: MutableList<String>,
    private val isAISort: Boolean
) : BaseTouchDragAdapter<BaseStock, BaseViewHolder>(R.layout.market_item_stock_group_edit, data) {

    interface OnCheckListener {
        fun onItemCheckChanged(counterId: String?, checked: Boolean)
        fun isItemChecked(counterId: String?): Boolean
    }

    interface OnDataChangeListener {
        fun onMoveTop()
        fun onMoveBottom()
        fun onMove(fromPosition: Int, toPosition: Int)
    }

    private var onCheckListener: OnCheckListener? = null
    private var onDataChangeListener: OnDataChangeListener? = null
    private var onCheckCountChange: (() -> Unit)? = null
    private var searchKey = ""
    private var searchMode = false
    private val fullData = mutableListOf<BaseStock>()

    /** The whole list in its current order, also while search results are shown. */
    val sourceData: List<BaseStock>
        get() = if (searchMode) fullData else data

    fun setOnCheckListener(listener: OnCheckListener) {
        onCheckListener = listener
    }

    fun setOnDataChangeListener(listener: OnDataChangeListener) {
        onDataChangeListener = listener
    }

    fun setOnCheckCountChangeListener(listener: () -> Unit) {
        onCheckCountChange = listener
    }

    fun setSearchKey(key: String) {
        searchKey = key
    }

    /** Entering search keeps the whole list as it stands, for [sourceData]. */
    fun setSearchMode(searching: Boolean) {
        if (searching && !searchMode) {
            fullData.clear()
            fullData.addAll(data)
        }
        searchMode = searching
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        super.onItemMove(fromPosition, toPosition)
        onDataChangeListener?.onMove(fromPosition, toPosition)
    }

    private fun isChecked(counterId: String?): Boolean =
        onCheckListener?.isItemChecked(counterId) ?: (counterId != null && counterId in checkedIds)

    private fun setChecked(counterId: String?, checked: Boolean) {
        val listener = onCheckListener
        if (listener != null) {
            listener.onItemCheckChanged(counterId, checked)
        } else if (counterId != null) {
            checkedIds.remove(counterId)
            if (checked) checkedIds.add(counterId)
        }
        onCheckCountChange?.invoke()
    }

    private fun moveTo(item: BaseStock, top: Boolean) {
        val from = data.indexOf(item)
        if (from < 0) return
        data.removeAt(from)
        if (top) data.add(0, item) else data.add(item)
        notifyDataSetChanged()
        if (top) onDataChangeListener?.onMoveTop() else onDataChangeListener?.onMoveBottom()
    }

    private fun marked(text: String?): CharSequence? {
        val at = if (text == null || searchKey.isEmpty()) -1 else text.lowercase(Locale.ROOT).indexOf(searchKey.lowercase(Locale.ROOT))
        if (at < 0) return text
        return SpannableString(text).apply {
            setSpan(ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.link_text_color)),
                at, at + searchKey.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun convert(holder: BaseViewHolder, item: BaseStock) {
        holder.setText(R.id.tv_name, marked(item.name))
        holder.setText(R.id.tv_code, marked(item.code))
        holder.getView<CheckBox>(R.id.cb_check).run {
            setOnCheckedChangeListener(null)
            isChecked = isChecked(item.counter_id)
            setOnCheckedChangeListener { _, checked -> setChecked(item.counter_id, checked) }
        }
        val movable = !isCollected && !isAISort && !searchMode
        for (id in intArrayOf(R.id.tv_top, R.id.tv_bottom, R.id.iv_drag)) {
            holder.getView<View>(id).visibility = if (movable) View.VISIBLE else View.GONE
        }
        holder.getView<View>(R.id.tv_top).setOnClickListener { moveTo(item, true) }
        holder.getView<View>(R.id.tv_bottom).setOnClickListener { moveTo(item, false) }
        holder.getView<View>(R.id.iv_drag).setOnClickListener { onDragFlagClickListener?.onDragFlagClick(holder) }
    }
}
