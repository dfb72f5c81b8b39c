/*
 * Header row of the warrant list, with a horizontal scroll view of parameter columns. Taps on the
 * filter text and the refresh icon are forwarded to a WarrantListCallback, and the same callback
 * is passed on to the scroll view. Taps do nothing until setInitData supplies that callback.
 */
package com.melritec.market.mvp.ui.widget.warrant

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melritec.common.kotlin.extends_.findViewLazy
import com.melritec.market.R
import listener.WarrantListCallback
import unnamed.throttleClick

class WarrantListHeaderView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    private val scrollParams by findViewLazy<WarrantListHeaderScrollView>(R.id.scroll_params_view)
    private val filterText by findViewLazy<TextView>(R.id.tv_filter)
    private val refreshIcon by findViewLazy<ImageView>(R.id.iv_refresh)

    private var callback: WarrantListCallback? = null

    init {
        // attachToRoot is true, so the inflated views become direct children of this layout, which
        // the lazy id lookups above rely on.
        LayoutInflater.from(context).inflate(R.layout.market_view_warrant_list_header, this, true)
        initView()
    }

    fun initView() {
        // Clicks are wired here in init, before any callback exists, so the safe calls make early
        // taps a no-op.
        filterText?.throttleClick {
            callback?.onFilterClick()
        }
        refreshIcon?.setOnClickListener {
            callback?.onRefresh()
        }
    }

    fun setInitData(callback: WarrantListCallback?) {
        this.callback = callback
        scrollParams?.setInitData(callback)
    }

    fun getHeaderScrollView(): WarrantListHeaderScrollView = scrollParams
}
