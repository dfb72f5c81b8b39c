package com.melritec.market.mvp.ui.fragment.market.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.market.R
import com.melritec.market.mvvm.entity.ShortcutItem
import com.melritec.market.mvvm.entity.ShortcutItem.Companion.Option
import java.util.Collections

/**
 * Shortcuts in a grid (MarketShortcutsActivity): a tap opens the shortcut, or while editing the
 * item's mark adds it to the picked shortcuts or removes it. The picked list is reordered by dragging.
 */
class ShortcutItemAdapter(data: MutableList<ShortcutItem>?, private val listener: OnShortcutActionListener) :
    BaseQuickAdapter<ShortcutItem, BaseViewHolder>(R.layout.market_item_function_menu, data) {

    interface OnShortcutActionListener {
        fun isEditMode(): Boolean
        fun onItemAdd(item: ShortcutItem)
        fun onItemRemove(item: ShortcutItem)
    }

    private var shakeWhileEditing = false
    private var dragListener: ((RecyclerView.ViewHolder) -> Unit)? = null

    init {
        setOnItemClickListener { _, view, position ->
            val item = getItem(position)
            when {
                !listener.isEditMode() -> item.data.onClick(view.context)
                item.option == Option.ADDABLE -> listener.onItemAdd(item)
                item.option == Option.REMOVEABLE -> listener.onItemRemove(item)
            }
        }
    }

    /** The removable items shake while the list is edited. */
    fun setWithShareAnim(shake: Boolean) {
        shakeWhileEditing = shake
    }

    /** Called with the row to drag when a removable item is long pressed. */
    fun setOnDragFlagClickListener(listener: (RecyclerView.ViewHolder?) -> Unit) {
        dragListener = listener
    }

    fun onItemMove(from: Int, to: Int) {
        if (from in data.indices && to in data.indices) {
            data.add(to, data.removeAt(from))
            notifyItemMoved(from, to)
        }
    }

    /** BRVAH 3 skips a list it already holds, so the same list is redrawn here. */
    override fun setNewData(data: MutableList<ShortcutItem>?) {
        if (data != null && data === this.data) notifyDataSetChanged() else super.setNewData(data)
    }

    override fun convert(holder: BaseViewHolder, item: ShortcutItem) {
        holder.setText(R.id.market_feature_bottom_title, item.data.title)
        holder.getView<ImageView>(R.id.market_feature_top_icon).setImageResource(item.data.icon)
        bindEditMark(holder, item.option == Option.ADDABLE, item.option == Option.REMOVEABLE, shakeWhileEditing, dragListener)
    }
}
