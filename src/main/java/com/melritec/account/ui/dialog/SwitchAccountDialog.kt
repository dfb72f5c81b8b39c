package com.melritec.account.ui.dialog

import com.melritec.account.R
import com.melritec.common.uiLib.dialog.BaseDialog

/**
 * Offers to switch to the member's virtual-asset account before a virtual-asset trade.
 */
class SwitchAccountDialog : BaseDialog() {
    private var onConfirm: ((BaseDialog) -> Unit)? = null

    override fun getContentLayoutResId(): Int = 0

    override fun preInit() {
        setTitle(R.string.account_switch_va_title)
        setMessage(null, R.string.account_switch_va_content)
        setDismissLeftBtn(R.string.common_cancel)
        setRightBtn(R.string.account_switch_va_confirm) { onConfirm?.invoke(this) }
    }

    companion object {
        /** onConfirm gets the dialog (it closes it when done). */
        @JvmStatic
        fun newInstance(onConfirm: (BaseDialog) -> Unit): SwitchAccountDialog =
            SwitchAccountDialog().also { it.onConfirm = onConfirm }
    }
}
