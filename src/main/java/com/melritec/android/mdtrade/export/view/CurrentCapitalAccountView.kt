package com.melritec.android.mdtrade.export.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.melritec.android.mdtrade.export.manger.tenants.CapitalAccountManager
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.dialog.AccountShowOption
import listeners.CapitalAccountListener

/**
 * The capital account an order (or a setting) is for: its name, and, when the member has more
 * than one account and may change it here, a tap picks another, which AccountService switches to.
 */
class CurrentCapitalAccountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), CapitalAccountListener {

    val tvName: TextView = TextView(context)
    private val tvSwitch: TextView = TextView(context)
    private var fragmentManager: FragmentManager? = null
    private var showAccountSwitch = true
    private var accountCanChange = true
    private var followSelect = false
    private var pickedHere = false
    private var goneFromOutside = false
    private var keepWithOneAccount = false
    private var switchListener: ((CapitalAccountItem) -> Unit)? = null
    private var accountClickListener: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(tvName)
        tvSwitch.text = " \u25BE"
        addView(tvSwitch)
        setOnClickListener { onAccountClick() }
        refresh()
    }

    /** Where the account picker is shown. */
    fun setParameter(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
        refresh()
    }

    /** Also follow the account the member switches to elsewhere in the app. */
    fun setFollowSelect(follow: Boolean) {
        followSelect = follow
    }

    fun setShowAccountSwitch(show: Boolean) {
        showAccountSwitch = show
        refresh()
    }

    fun setAccountCanChange(canChange: Boolean) {
        accountCanChange = canChange
        refresh()
    }

    /**
     * [goneFromOutside]: the page decides whether the row shows; otherwise it hides itself when the
     * member has one account only, unless [keepWithOneAccount].
     */
    fun setNeedGoneFromOutside(goneFromOutside: Boolean, keepWithOneAccount: Boolean) {
        this.goneFromOutside = goneFromOutside
        this.keepWithOneAccount = keepWithOneAccount
        refresh()
    }

    fun setOnCapitalAccountSwitchLinstener(listener: (CapitalAccountItem) -> Unit) {
        switchListener = listener
    }

    fun setOnAccountClickListener(listener: () -> Unit) {
        accountClickListener = listener
    }

    private fun canSwitch(): Boolean =
        showAccountSwitch && accountCanChange && CapitalAccountManager.getInstance().getAllAccounts().orEmpty().size > 1

    private fun refresh() {
        val account = CapitalAccountManager.getInstance().getCurrentAccount()
        tvName.text = when {
            account == null -> ""
            TextUtils.isEmpty(account.getOrgName()) -> account.getAccount_channel()
            else -> account.getOrgName()
        }
        tvSwitch.visibility = if (canSwitch()) VISIBLE else GONE
        if (!goneFromOutside && !keepWithOneAccount) {
            visibility = if (CapitalAccountManager.getInstance().getAllAccounts().orEmpty().size > 1) VISIBLE else GONE
        }
    }

    private fun onAccountClick() {
        accountClickListener?.invoke()
        val manager = fragmentManager ?: return
        if (canSwitch()) {
            pickedHere = true
            ServiceRouter.instance.accountService().showAccountSelectDialog(manager, AccountShowOption.DEFAULT, null, false, true)
        }
    }

    /** A switch picked here, or made anywhere while following the selection, shows here and is handed on. */
    override fun onCapitalAccountSwitch(capitalAccountItem: CapitalAccountItem) {
        if (!followSelect && !pickedHere) return
        pickedHere = false
        refresh()
        switchListener?.invoke(capitalAccountItem)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ServiceRouter.instance.accountService().addCapitalAccountListener(this)
        refresh()
    }

    override fun onDetachedFromWindow() {
        ServiceRouter.instance.accountService().removeCapitalAccountListener(this)
        super.onDetachedFromWindow()
    }
}
