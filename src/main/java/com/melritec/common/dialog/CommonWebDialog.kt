package com.melritec.common.dialog

import android.view.View
import android.webkit.WebView
import com.melritec.common.R
import com.melritec.common.uiLib.dialog.BaseDialog

/** A web page ([url]) shown in a dialog, over the page that opens it. */
class CommonWebDialog : BaseDialog() {
    private var url: String? = null

    override fun getContentLayoutResId(): Int = R.layout.common_dialog_web

    override fun initContainerView(containerView: View) {
        containerView.findViewById<WebView>(R.id.common_dialog_web)!!.loadUrl(url.orEmpty())
    }

    companion object {
        @JvmStatic
        fun create(url: String?): CommonWebDialog = CommonWebDialog().apply { this.url = url }
    }
}
