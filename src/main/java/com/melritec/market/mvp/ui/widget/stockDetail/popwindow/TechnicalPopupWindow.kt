/*
 * Shows auxiliary technical indicators as a two-column grid in a popup, where tapping an item
 * toggles it. Only the two-argument constructor stores the items and builds the view. A tap
 * persists the new selected state under the item's saveKey and posts a UserBehaviorEvent. It then
 * flips isSelect on the shared list and refreshes the adapter, so the preference, the event and
 * the grid all reflect the same new value.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.popwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.android.libui.recyclerview.decoration.GridDecoration
import com.melritec.common.global.entity.PopupListItemBean
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.listener.RecyclerItemClickListener
import com.melritec.market.R
import com.melritec.market.mvp.ui.adapter.TechnicalPopupListAdapter
import event.UserBehaviorEvent
import prefs.AppPreferences
import global.longbridge.libpierui.popup.RelativePopupWindow
import org.greenrobot.eventbus.EventBus
import skin.support.content.res.SkinCompatResources

/**
 * 辅助指标弹窗
 */
class TechnicalPopupWindow : RelativePopupWindow {

    /**
     * The same list instance is handed to the adapter, so flipping isSelect here is what the grid
     * shows after notifyDataSetChanged.
     */
    private var items: List<PopupListItemBean>? = null
    private val accountService = ServiceRouter.accountService()

    constructor(context: Context?) : super(context)
    constructor(context: Context?, items: List<PopupListItemBean>) : this(context) {
        this.items = items
        initView(context)
    }

    private var recyclerView: RecyclerView? = null
    private var adapter: TechnicalPopupListAdapter? = null

    private fun initView(context: Context?) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.market_view_technical_select_popup, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setContentView(contentView)
        val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
        tvTitle?.text = context?.getString(R.string.common_auxiliary_technical)
        recyclerView = contentView.findViewById(R.id.main_recycler_view)

        // The background colour resource depends on night mode and is resolved through the skin
        // library.
        recyclerView?.setBackgroundColor(
            SkinCompatResources.getColor(
                context, if (!accountService.isNightMode()) R.color.front_bg_color else R.color.front_bg_color_1));
        recyclerView?.layoutManager = GridLayoutManager(context, 2)
        recyclerView?.addItemDecoration(GridDecoration(context))

        adapter = TechnicalPopupListAdapter(R.layout.market_item_grade_tech, items, 17)
        recyclerView?.adapter = adapter
        recyclerView?.addOnItemTouchListener(
            RecyclerItemClickListener(context, recyclerView, object : RecyclerItemClickListener.ItemClickListener {
                override fun onItemLongClick(view: View, position: Int) {
                }

                override fun onItemClick(view: View, position: Int) {
                    val item: PopupListItemBean? = items?.get(position)
                    if ((item != null)) {
                        // The pre-toggle value is passed, and saveSelectState stores its negation.
                        // For example, a selected item writes false, and the next block then sets
                        // isSelect to false, keeping both in step.
                        this@TechnicalPopupWindow.saveSelectState(item.isSelect, item.saveKey)
                    }
                    item?.run {
                        isSelect = !isSelect
                        adapter?.notifyDataSetChanged()
                    }

                }
            }))
        // A transparent background drawable leaves only the inflated layout visible.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Writes the preference before posting the auxiliary_change event, so subscribers that read
     * the key see the new value.
     */
    fun saveSelectState(currentSelect: Boolean, key: String?) {
        val info = UserBehaviorEvent()
        info.addType("auxiliary_change")
        AppPreferences.putBoolean(key, !currentSelect)
        EventBus.getDefault().post(info)
    }
}
