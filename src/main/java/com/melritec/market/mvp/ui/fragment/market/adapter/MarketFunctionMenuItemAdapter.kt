package com.melritec.market.mvp.ui.fragment.market.adapter

import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdmarket.export.entity.MarketShortCutItem
import com.melritec.android.mdmarket.export.entity.MarketShortCutItem.Option
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.core.image.ImageLoader
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.market.R
import java.util.Collections

/**
 * Market functions in a grid: a tap opens the function, or while editing the item's control adds
 * it to the shortcuts or removes it. The shortcut list is reordered by dragging.
 */
class MarketFunctionMenuItemAdapter(data: MutableList<MarketShortCutItem>?, private val listener: ItemEditListener) :
    BaseQuickAdapter<MarketShortCutItem, BaseViewHolder>(R.layout.market_item_function_menu, data) {

    interface ItemEditListener {
        fun onItemAdd(item: MarketShortCutItem)
        fun onItemRemove(item: MarketShortCutItem)
        fun isEditMode(): Boolean
    }

    private var shakeWhileEditing = false
    private var dragListener: ((RecyclerView.ViewHolder) -> Unit)? = null

    init {
        setOnItemClickListener { _, view, position ->
            val item = getItem(position)
            when {
                !listener.isEditMode() -> UrlRouter.open(view.context, item.linkUrl)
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
    fun setOnDragFlagClickListener(listener: (RecyclerView.ViewHolder) -> Unit) {
        dragListener = listener
    }

    fun onItemMove(from: Int, to: Int) {
        if (from in data.indices && to in data.indices) {
            data.add(to, data.removeAt(from))
            notifyItemMoved(from, to)
        }
    }

    /** BRVAH 2 redrew on the same list; version 3 skips it, so the list is redrawn here. */
    override fun setNewData(data: MutableList<MarketShortCutItem>?) {
        if (data != null && data === this.data) notifyDataSetChanged() else super.setNewData(data)
    }

    override fun convert(holder: BaseViewHolder, item: MarketShortCutItem) {
        holder.setText(R.id.market_feature_bottom_title, item.getDisplayTitle(LanguageUtils.getLanguage()))
        val dark = ServiceRouter.accountService()?.isNightMode == true
        ImageLoader.load(holder.getView<ImageView>(R.id.market_feature_top_icon), if (dark) item.converUrlDark else item.converUrlLight)
        bindEditMark(holder, item.option == Option.ADDABLE, item.option == Option.REMOVEABLE, shakeWhileEditing, dragListener)
    }
}

/**
 * The edit mark of a menu item (+ adds it, − removes it); a removable item shakes while the list is
 * edited and starts a drag when long pressed. Shared by the function menu and the fund shortcuts.
 */
internal fun bindEditMark(holder: BaseViewHolder, addable: Boolean, removable: Boolean, shake: Boolean,
                          dragListener: ((RecyclerView.ViewHolder) -> Unit)?) {
    holder.setText(R.id.market_function_option, if (addable) "+" else if (removable) "−" else "")
    holder.itemView.clearAnimation()
    if (removable) {
        if (shake) {
            holder.itemView.startAnimation(RotateAnimation(-2f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 120
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE
            })
        }
        holder.itemView.setOnLongClickListener {
            dragListener?.invoke(holder)
            true
        }
    } else {
        holder.itemView.setOnLongClickListener(null)
    }
}
