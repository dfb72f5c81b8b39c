/*
 * Wraps a row's view and looks up its icon by id on each getIconView call.
 */
package com.melritec.account.mvvm.ui.widget.mine

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.account.R

/** Row of IconTextAdapter (item_account_operational_activities_bonus): the reward icon. */
class IconTextHolder(view: View) : BaseViewHolder(view) {
    fun getIconView(): ImageView = getView(R.id.iv_icon)
}
