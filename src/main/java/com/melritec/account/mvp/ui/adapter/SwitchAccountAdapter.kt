package com.melritec.account.mvp.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.account.AccountManager
import com.melritec.account.LoginAccount
import com.melritec.account.R
import com.melritec.account.utils.AccountMaskUtils
import prefs.PasswordStore

/**
 * The device's accounts (by index) on the switch page, the current one marked; [manage]: the manage
 * page's rows, each but the current one with a button that forgets it on this device.
 */
class SwitchAccountAdapter(data: MutableList<Long>, private val manage: Boolean) :
    BaseQuickAdapter<Long, BaseViewHolder>(R.layout.account_item_switch_account, data) {

    override fun convert(holder: BaseViewHolder, item: Long) {
        val account = LoginAccount.findByIndex(item)
        val current = item == PasswordStore.getCurrentAccountIndex()
        holder.setText(R.id.tv_name, account?.nickname)
        holder.setText(R.id.tv_phone, AccountMaskUtils.maskPhone(account?.mobile))
        holder.setGone(R.id.tv_current, manage || !current)
        holder.setGone(R.id.tv_remove, !manage || current)
        holder.getView<View>(R.id.tv_remove).setOnClickListener {
            AccountManager.removeAccount(item)
            remove(item)
        }
    }
}
