package com.melritec.account.mvvm.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Space
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melritec.account.R
import com.melritec.core.uitls.DensityUtils
import com.melritec.account.mvp.model.entity.MineAppend
import com.melritec.account.ui.AccountListItemView
import com.melritec.common.router.UrlRouter
import skin.support.widget.SkinCompatLinearLayout

/**
 * A section of the Mine tab: a vertical block that loads its own data and repaints on skin changes.
 */
abstract class BaseAccountView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    open fun initData() {}

    /** The text a step's empty view shows when its list could not be loaded. */
    protected fun getWebNetErrorStrRes(): String = context.getString(R.string.common_net_error)

    /** Room below a list's last row, so the button over the list's foot does not cover it. */
    protected fun addFooterView(adapter: BaseQuickAdapter<*, *>) {
        adapter.addFooterView(Space(context).apply { minimumHeight = DensityUtils.dp2px(88f) })
    }

    /** One row per entry (icon, title; a tap opens its link), the section hidden when there is none. */
    protected fun showEntries(list: List<MineAppend>?) {
        removeAllViews()
        list?.forEach { entry ->
            val item = AccountListItemView(context)
            item.setImageViewUrl(entry.icon_url_light, entry.icon_url_dark)
            item.getTvTitle().text = entry.title
            item.setOnClickListener { UrlRouter.open(context, entry.link_url) }
            addView(item)
        }
        visibility = if (childCount > 0) View.VISIBLE else View.GONE
    }
}
