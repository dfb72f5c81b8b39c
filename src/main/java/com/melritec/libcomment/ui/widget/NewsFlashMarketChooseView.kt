/*
 * A text view that shows the selected entry of a list and, on request, opens a popup list below
 * itself for picking another entry. The popup, its RecyclerView, adapter and divider are built
 * once at construction over the shared items list. setData fills that list and selects a clamped
 * default position. A tap in the popup closes it, moves the selection and this view's text, then
 * reports the position to the listener stored by showPopupSelector. applySkin re-tints the popup
 * card and rebuilds the divider from the current skin colors.
 */
package com.melritec.libcomment.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.circularreveal.cardview.CircularRevealCardView
import com.melritec.common.global.entity.PopupListItemBean
import com.melritec.common.kotlin.extends_.replaceWith
import com.melritec.common.kotlin.recycler.RecyclerViewItemDecoration
import com.melritec.common.uiLib.listener.RecyclerItemClickListener
import com.melritec.core.uitls.DensityUtils
import com.melritec.libcomment.R
import global.longbridge.libpierui.popup.RelativePopupWindow
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatTextView
import skin.support.widget.SkinCompatSupportable

class NewsFlashMarketChooseView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SkinCompatTextView(context, attrs, defStyleAttr), SkinCompatSupportable {

    /**
     * The same list object is handed to the adapter and exposed through data; setData changes it
     * in place rather than reassigning it.
     */
    private val items = mutableListOf<PopupListItemBean>()
    /**
     * Created on first access, which happens in initViews during construction.
     */
    private val adapter by lazy {
        NewsFlashMarketAdapter(R.layout.news_flash_market_choose, items)
    }
    /**
     * Replaced on every showPopupSelector call and invoked with the tapped position after a popup
     * item is clicked.
     */
    private var onItemSelected: ((Int) -> Unit)? = null
    private var popupWindow: RelativePopupWindow? = null
    private var recyclerView: RecyclerView? = null
    private var itemDecoration: RecyclerViewItemDecoration? = null
    val data: List<PopupListItemBean>
        get() = items

    init {
        initViews()
    }

    private fun initViews() {
        val popupLayout = LayoutInflater.from(context)
                .inflate(R.layout.news_flash_market_choose_popup, null)
        popupLayout.findViewById<CircularRevealCardView>(R.id.root_card_view)?.setCardBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
        popupWindow = RelativePopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.contentView = popupLayout
        // A transparent window background, so only the card's own color shows around the list.
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        recyclerView = popupLayout.findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager

        recyclerView?.adapter = adapter

        // Divider 0.5dp thick, inset 20dp on both sides, colored from the skin active at build
        // time.
        itemDecoration = RecyclerViewItemDecoration.Builder(context)
                .thickness(DensityUtils.dp2px(0.5f))
                .paddingRight(DensityUtils.dp2px(20f))
                .paddingLeft(DensityUtils.dp2px(20f))
                .color(SkinCompatResources.getColor(context, R.color.line_color))
                .build()
        // The !! holds because itemDecoration was assigned just above.
        recyclerView?.addItemDecoration(itemDecoration!!)

        recyclerView?.addOnItemTouchListener(RecyclerItemClickListener(context, recyclerView, object : RecyclerItemClickListener.ItemClickListener {
            override fun onItemLongClick(view: View, position: Int) {
            }

            override fun onItemClick(view: View, position: Int) {
                // The order is dismiss, then update flags and text, then notify, so the listener
                // already sees the new selection and text.
                popupWindow?.dismiss()
                updateSelection(position)
                onItemSelected?.invoke(position)
            }
        }))
    }

    /**
     * Marks only the item at position as selected and copies its display string into this view's
     * text. A position matching no index, such as 0 on an empty list, clears every flag and leaves
     * the text unchanged. A full notify redraws the rows.
     */
    private fun updateSelection(position: Int) {
        items.forEachIndexed { index, item ->
            if (position == index) {
                item.setSelect(true)
                text = item.getDisplayStr()
            } else {
                item.setSelect(false)
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun applySkin() {
        super.applySkin()
        popupWindow?.contentView?.findViewById<CircularRevealCardView>(R.id.root_card_view)?.setCardBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
        // The old decoration is removed first; otherwise each skin change would stack another
        // divider.
        itemDecoration?.let { recyclerView?.removeItemDecoration(it) }
        itemDecoration = RecyclerViewItemDecoration.Builder(context)
                .thickness(DensityUtils.dp2px(0.5f))
                .paddingRight(DensityUtils.dp2px(20f))
                .paddingLeft(DensityUtils.dp2px(20f))
                .color(SkinCompatResources.getColor(context, R.color.line_color))
                .build()
        recyclerView?.addItemDecoration(itemDecoration!!)
        adapter.notifyDataSetChanged()
    }

    /**
     * Clamps defaultPosition to the list: with 3 items and defaultPosition 5, count <= 5 gives 2;
     * a null or empty list gives 0. A negative defaultPosition passes unchanged and selects
     * nothing.
     */
    fun setData(list: List<PopupListItemBean>?, defaultPosition: Int) {
        items.replaceWith(list)
        val count = items.size
        val rsPosition = if (list == null || list.isEmpty())
            0
        else if (count <= defaultPosition)
            count - 1
        else defaultPosition

        updateSelection(rsPosition)
    }

    /** Shows the choices below this view; [listener] gets the position picked. */
    fun showPopupSelector(listener: (Int) -> Unit) {
        onItemSelected = listener
        // Anchored below this view with left edges aligned and no offset.
        popupWindow?.showOnAnchor(this, RelativePopupWindow.BELOW, RelativePopupWindow.ALIGN_LEFT, 0, 0)
    }
}
