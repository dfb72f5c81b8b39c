package com.melritec.account.ui.dialog

import com.melritec.account.R
import com.melritec.common.uiLib.dialog.BaseDialog

/**
 * Tells a member without a virtual-asset account that a virtual-asset trade needs one, and offers
 * to open it.
 */
class CreateVAAccountDialog : BaseDialog() {
    private var onOpen: ((BaseDialog) -> Unit)? = null

    override fun getContentLayoutResId(): Int = 0

    override fun preInit() {
        setTitle(R.string.account_create_va_title)
        setMessage(null, R.string.account_create_va_content)
        setDismissLeftBtn(R.string.common_cancel)
        setRightBtn(R.string.account_create_va_confirm) { onOpen?.invoke(this) }
    }

    companion object {
        /** onOpen gets the dialog (it closes it when done). */
        @JvmStatic
        fun newInstance(onOpen: (BaseDialog) -> Unit): CreateVAAccountDialog =
            CreateVAAccountDialog().also { it.onOpen = onOpen }
    }
}
