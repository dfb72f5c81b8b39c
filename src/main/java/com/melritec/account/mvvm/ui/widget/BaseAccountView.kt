package com.melritec.account.mvvm.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.melritec.account.mvp.model.entity.MineAppend
import com.melritec.account.ui.AccountListItemView
import com.melritec.common.router.UrlRouter
import skin.support.widget.SkinCompatLinearLayout

/**
 * A section of the Mine tab: a vertical block that loads its own data and repaints on skin changes.
 */
abstract class BaseAccountView(context: Context?, attrs: AttributeSet?) : SkinCompatLinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    open fun initData() {}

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
