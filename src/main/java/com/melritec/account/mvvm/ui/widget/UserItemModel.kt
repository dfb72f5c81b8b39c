/*
 * Adapts one member to an Epoxy list. bindUser stores the member on the model, buildView makes a
 * full-width row, and bind hands the stored member to that row.
 */
package com.melritec.account.mvvm.ui.widget

import android.view.ViewGroup
import com.airbnb.epoxy.EpoxyModelWithView
import com.melritec.common.global.entity.User

/** A block list row: the member [bindUser] gives, shown by a BlackUserItemView. */
class UserItemModel : EpoxyModelWithView<BlackUserItemView>() {
    private var user: User? = null

    fun bindUser(user: User?): UserItemModel = apply { this.user = user }

    override fun buildView(parent: ViewGroup): BlackUserItemView = BlackUserItemView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun bind(view: BlackUserItemView) {
        // The member is set before setDataUI, so the row draws from it; a null member is passed on
        // unchanged.
        view.setUserInfo(user)
        view.setDataUI()
    }
}
