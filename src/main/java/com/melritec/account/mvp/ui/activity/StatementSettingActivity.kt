/*
 * Shows and edits one account's statement notification settings and, when a config flag allows it,
 * its statement language. Opening the screen runs loadData, which fetches the settings into the
 * shared statement field and copies them onto four switches in renderView. Each switch change
 * writes 1 or -1 into that same object, and updateData posts all four values back. Config flags
 * decide which rows and sections are visible, and the email switches can refuse to be turned off.
 * The language list is fetched separately and kept in langs; a tap on an unselected row marks it
 * locally and posts the chosen key.
 */
package com.melritec.account.mvp.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import api.AccountApi
import callback.RequestCallback2
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.account.R
import com.melritec.account.databinding.AccountActivityStatementSettingBinding
import com.melritec.account.mvp.model.entity.AccountStatementEntity
import com.melritec.account.mvp.model.entity.StatementLang
import com.melritec.account.mvp.model.entity.StatementLangWrapper
import com.melritec.common.base.MBaseActivity
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.ToastUtils
import com.melritec.core.uitls.CollectionUtils

@Route(path = "/account/statement_setting")
class StatementSettingActivity : MBaseActivity<AccountActivityStatementSettingBinding>() {

    /**
     * Supplies the account id for both the settings fetch and the settings update.
     */
    private val accountService = ServiceRouter.instance.accountService() as AccountService

    /**
     * Holds the settings last loaded from the server and stays null until loadData succeeds; while
     * it is null, switch changes alter nothing and updateData sends nothing.
     */
    private var statement: AccountStatementEntity? = null
    /**
     * Holds the same item objects the language adapter shows, so changing selected here and
     * notifying the adapter redraws the rows.
     */
    private val langs = mutableListOf<StatementLang>()
    override fun getLayoutId(): Int = R.layout.account_activity_statement_setting
    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initViews() {
        // Read once; an absent value becomes an empty string, which lets the email switches be
        // turned off normally.
        val rejectTip = ConfigManager2.getInstance()
            .getString(
                "asset_statement_reminder_switch_reject_tip"
            ) ?: ""
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener {
            finish()
        }
        // Off is stored as -1, not 0; renderView shows a switch as on only for 1.
        mBinding.dailyAppItem.switch.setOnCheckedChangeListener { buttonView, isChecked ->
            statement?.daily_notice_app = if (isChecked) 1 else -1
            updateData()
        }
        // With a non-blank reject tip, turning email off is undone: the switch goes back on, the
        // tip is shown, and neither statement nor the server changes. Example: tip present, user
        // unchecks, switch returns to checked, no request is made.
        mBinding.dailyEmailItem.switch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked && rejectTip.isNotBlank()) {
                mBinding.dailyEmailItem.switch.setCheckedSilent(true)
                ToastUtils.showToast(rejectTip)
                return@setOnCheckedChangeListener
            }
            statement?.daily_notice_email = if (isChecked) 1 else -1
            updateData()
        }
        mBinding.monthlyAppItem.switch.setOnCheckedChangeListener { buttonView, isChecked ->
            statement?.monthly_notice_app = if (isChecked) 1 else -1
            updateData()
        }
        mBinding.monthlyEmailItem.switch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked && rejectTip.isNotBlank()) {
                mBinding.monthlyEmailItem.switch.setCheckedSilent(true)
                ToastUtils.showToast(rejectTip)
                return@setOnCheckedChangeListener
            }
            statement?.monthly_notice_email = if (isChecked) 1 else -1
            updateData()
        }
        // Each email row is shown only when its own config flag is on.
        mBinding.dailyEmailItem.visibility = if (ConfigManager2.getInstance().isEnabled("daily_statement_email")) View.VISIBLE else View.GONE
        if (ConfigManager2.getInstance().isEnabled("monthly_statement_email")) {
            mBinding.monthlyEmailItem.visibility = View.VISIBLE
        } else {
            mBinding.monthlyEmailItem.visibility = View.GONE
            // With the monthly email row gone, the monthly app row is the last row, so its
            // separator line is hidden.
            mBinding.monthlyAppItem.setLineVisiable(false)
        }
        adaptTenantSetup()
    }

    fun adaptTenantSetup() {
        val userInfoResponse = ServiceRouter.instance.accountService() as AccountService
        val showVerticalLine = userInfoResponse.getCurrentAccount()
        val accountNum = CollectionUtils.size(userInfoResponse.getAllAccounts())
        // The account bar needs both a current account and at least two accounts; with one account
        // the size is 1, 1 < 2, so it is hidden.
        mBinding.accountView.visibility = if (showVerticalLine == null || accountNum < 2) View.GONE else View.VISIBLE
        mBinding.accountView.setShowAccountSwitch(false)


        // 若没有开启推送开关,则屏蔽推送相关功能
        if (!ConfigManager2.getInstance().isEnabled("setting_account_statement_notification")) {
            mBinding.notificationTitle.visibility = View.GONE
            mBinding.notificationLayout.visibility = View.GONE
        }

        val passwordPrompt = ConfigManager2.getInstance().getString("statement_password_prompt")
        // The config text replaces the layout's text only when it is non-blank.
        if (passwordPrompt!!.isNotBlank()) {
            mBinding.passwordPromptText.text = passwordPrompt
        }
    }

    fun loadData() {
        // Shows progress, fetches settings for the current account id, then starts the language
        // check without waiting for this request.
        showProgress("")
        AccountApi.INSTANCE.getStatementSetting(accountService.getAccountId()).enqueue(object : RequestCallback2<AccountStatementEntity>() {
            override fun onReqSuccess(result: AccountStatementEntity?) {
                dismissProgress()
                // Stores the result even if null; renderView then returns early and the switches
                // keep their layout state.
                this@StatementSettingActivity.statement = result
                renderView()
            }

            override fun onReqFailed(code: Int, msg: String?) {
                dismissProgress()
                // On failure statement stays null, so later switch changes are not sent.
                ToastUtils.showMessage(msg)
            }

        })
        checkStatementLangs()
    }

    private fun checkStatementLangs() {
        // Does nothing unless the language feature flag is on; the title, list and divider become
        // visible only when the server returns at least one language.
        if (!ConfigManager2.getInstance().isEnabled("assets_e-statement_language_settings")) {
            return
        }
        AccountApi.INSTANCE.getStatementLangs().bindLifecycle(this).enqueue(object : RequestCallback2<StatementLangWrapper>() {
            override fun onReqSuccess(result: StatementLangWrapper) {
                dismissProgress()
                // Cleared before refilling, so an empty or missing list leaves langs empty and the
                // section keeps the visibility the layout gives it.
                langs.clear()
                result.langs?.takeIf { it.isNotEmpty() }?.let {

                    langs.addAll(it)
                    // Flags only the final entry; with three languages only the third gets last =
                    // true.
                    langs.last().last = true
                    mBinding.langTitle.visibility = View.VISIBLE
                    mBinding.langRecyclerView.visibility = View.VISIBLE
                    mBinding.langDivider.visibility = View.VISIBLE
                    mBinding.langRecyclerView.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    mBinding.langRecyclerView.adapter =
                        object : BaseQuickAdapter<StatementLang, BaseViewHolder>(R.layout.account_statement_setting_item, it) {
                            override fun convert(helper: BaseViewHolder, item: StatementLang) {
                                // A null selected value counts as unselected.
                                helper.itemView.isSelected = item.selected == true
                                // 点击未选中的语言时切换
                                helper.itemView.setOnClickListener {
                                    if (item.selected != true) {
                                        selectLang(item)
                                    }
                                }
                            }
                        }
                }
            }

            override fun onReqFailed(code: Int, msg: String?) {
                dismissProgress()
                ToastUtils.showToast(msg)
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Settings and languages are fetched on every creation, so a recreated activity loads them
        // again.
        loadData()
    }

    fun renderView() {
        if (statement == null) return

        // Only a value of exactly 1 turns a switch on; -1, 0 or null show it off.
        mBinding.dailyAppItem.switch.setCheckedSilent(statement?.daily_notice_app == 1)
        mBinding.dailyEmailItem.switch.setCheckedSilent(statement?.daily_notice_email == 1)
        mBinding.monthlyAppItem.switch.setCheckedSilent(statement?.monthly_notice_app == 1)
        mBinding.monthlyEmailItem.switch.setCheckedSilent(statement?.monthly_notice_email == 1)
    }

    fun updateData() {
        // If statement is still null, nothing is sent.
        if (statement == null) return
        // Sends all four values each time, not just the changed one, with a null field sent as 0.
        // Example: daily app turned on with the other fields null gives 1, 0, 0, 0.
        AccountApi.INSTANCE.updateStatementSetting(
            accountService.getAccountId(), statement?.daily_notice_app ?: 0, statement?.daily_notice_email
                ?: 0, statement?.monthly_notice_app ?: 0, statement?.monthly_notice_email ?: 0
        ).enqueue(
            UpdateCallback()
        )
    }

    fun selectLang(item: StatementLang) {
        // Sets selected on every item whose key equals the tapped key and clears the rest, before
        // the request; the local selection stays as set whatever the request returns.
        langs.forEach {
            it.selected = it.key == item.key
        }
        mBinding.langRecyclerView.adapter?.notifyDataSetChanged()
        // Progress shown here is dismissed in both callbacks.
        showProgress("")
        AccountApi.INSTANCE.updateStatementLang(item.key).bindLifecycle(this).enqueue(object : RequestCallback2<String>() {
            override fun onReqSuccess(result: String) {
                dismissProgress()
            }

            override fun onReqFailed(code: Int, msg: String?) {
                dismissProgress()
                ToastUtils.showToast(msg)
            }

        })
    }

    /**
     * Nested class with no reference to the activity; success is ignored and failure only shows
     * the server message.
     */
    class UpdateCallback : RequestCallback2<Any>() {
        override fun onReqSuccess(result: Any?) {
        }

        override fun onReqFailed(code: Int, msg: String?) {
            ToastUtils.showMessage(msg)
        }
    }
}
