/*
 * Lists every account returned by AccountManager.getAccounts() in a RecyclerView, through a
 * SwitchAccountAdapter created with its second argument set to true. The start method opens the
 * screen with an intent that carries no extras.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.account.AccountManager
import com.melritec.account.R
import com.melritec.account.mvp.ui.adapter.SwitchAccountAdapter
import com.melritec.common.base.FBaseActivity
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.mvp.BasePresenter

@Route(path = "/mine/account/switch_account_manage")
class SwitchAccountManageActivity : FBaseActivity<BasePresenter<*>>() {

    private val recyclerView by bindView<RecyclerView>(R.id.recycle_view)


    override fun getLayoutId(): Int {
        return R.layout.account_activity_switch_account_mannage
    }

    override fun initParams() {
    }

    override fun initViews() {
        // The account list is read once, when the views are set up, so accounts changed later do
        // not appear until the screen is built again.
        val adapter = SwitchAccountAdapter(AccountManager.getAccounts(), true)
        recyclerView.adapter = adapter
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SwitchAccountManageActivity::class.java)
            context.startActivity(intent)
        }
    }
}
