package com.melritec.mdtrade.dialogs

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * The trade part's centred dialogs (the order confirmation): a dialog fragment whose content
 * spans most of the screen's width.
 */
open class BaseAppCompatDialog : AppCompatDialogFragment() {

    override fun onStart() {
        super.onStart()
        val width = (resources.displayMetrics.widthPixels * 0.85f).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
