/*
 * Lists the user's saved accounts by index, switches to another account on tap, and offers footer
 * and title-bar entries for adding and managing accounts. accountIndexList is shared with the
 * adapter and refilled in place by refreshData on every resume and after a failed switch. Leaving
 * the screen clears the stored login account and turns off LoginUtils.keepStaticResources once per
 * activity. LoginUtils.isSwitching is reset on either switch outcome and on destroy.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.account.AccountManager
import com.melritec.account.R
import com.melritec.account.mvp.ui.adapter.SwitchAccountAdapter
import com.melritec.account.utils.LoginUtils
import com.melritec.common.base.FBaseActivity
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.uiLib.CustomTitleBar
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.LogUtils
import prefs.PasswordStore

@Route(path = "/mine/account/switch_account")
class SwitchAccountActivity: FBaseActivity<BasePresenter<*>>() {

    private val recyclerView: RecyclerView by bindView(R.id.recycle_view)
    private val titleBar: CustomTitleBar by bindView(R.id.custom_title_bar)

    lateinit var switchAccountAdapter: SwitchAccountAdapter
    /**
     * Passed to the adapter by reference, so refreshData mutates this list rather than replacing
     * it.
     */
    var accountIndexList = mutableListOf<Long>()

    /**
     * 静态资源是否已释放
     */
    private var resourcesReleased = false

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SwitchAccountActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.account_activity_switch_account

    override fun initParams() {
    }

    override fun initViews() {
        //列表
        switchAccountAdapter = SwitchAccountAdapter(accountIndexList, false)
        recyclerView.adapter = switchAccountAdapter
        //页面底部添加新账号布局
        addFooterView(switchAccountAdapter)
        // 管理账户点击事件
        titleBar.titleBarRightBtn.setOnClickListener {
            SwitchAccountManageActivity.start(this.context)
        }
        // 账户点击事件
        switchAccountAdapter.setOnItemClickListener { _, _, position ->
            val item = switchAccountAdapter.getItem(position)
            val currentLoginUserIndex = PasswordStore.getCurrentAccountIndex()
            // Tapping the current account, or a null item, does nothing.
            if(item!=null && item != currentLoginUserIndex){
                showProgress()
                LoginUtils.switchAccount(
                    context,
                    item,
                    currentLoginUserIndex,
                    object: LoginUtils.AccountSwitchListener{
                        // On success the progress indicator is left showing; only the switching
                        // flag is reset.
                        override fun onSuccess() {
                            LoginUtils.isSwitching = false
                        }

                        override fun onFail() {
                            LoginUtils.isSwitching = false
                            dismissProgress()
                            // After a failure the list is reloaded from AccountManager.
                            refreshData()
                        }
                    }
                )
            }
        }
    }

    private fun addFooterView(adapter: SwitchAccountAdapter) {
        val footView = LayoutInflater.from(this).inflate(R.layout.account_foot_switch_account, null)
        adapter.addFooterView(footView)
        ((footView.layoutParams) as LinearLayout.LayoutParams).apply {
            this.marginStart = DensityUtils.dp2px(16f)
            this.marginEnd = DensityUtils.dp2px(16f)
            this.topMargin = DensityUtils.dp2px(8f)
            this.bottomMargin = DensityUtils.dp2px(12f)
            footView.layoutParams = this
        }
        footView.setOnClickListener {
            //添加账号
            LoginUtils.addAccount(context)
        }
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy, so the flag is reset even if the screen closes during a
        // switch.
        LoginUtils.isSwitching = false
        super.onDestroy()
        releaseResources()
    }

    override fun onPause() {
        super.onPause()
        // When finishing, release happens at pause; the later onDestroy call then only clears the
        // login account again.
        if (isFinishing) {
            releaseResources()
        }

    }

    /**
     * 释放静态资源
     */
    private fun releaseResources() {
        // Runs on every call, before the guard; the remaining steps run once.
        PasswordStore.setLoginAccount(null)
        if (resourcesReleased) {
            return
        }
        resourcesReleased = true
        LogUtils.print("SwitchAccountActivity_doDestroy", "释放静态资源")
        LoginUtils.keepStaticResources = false
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume shows changes made while the screen was in the background.
        refreshData()
    }

    fun refreshData() {
        accountIndexList.clear()
        accountIndexList.addAll(AccountManager.getAccountIndexList())
        switchAccountAdapter.notifyDataSetChanged()
    }
}
