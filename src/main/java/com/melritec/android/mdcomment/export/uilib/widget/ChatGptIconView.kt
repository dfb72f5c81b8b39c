package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageView
import com.melritec.common.manager.ConfigManager2

/** The assistant's icon on a page; it reads the page's text from the web view the page provides. */
class ChatGptIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    companion object {
        /** The open page's web view (null once the page is gone). */
        var webViewProvider: (() -> WebView?)? = null
            private set

        @JvmStatic
        fun setWebViewProvider(provider: () -> WebView?) {
            webViewProvider = provider
        }

        /** Tells [callback] whether the assistant is offered on reading pages (server switch "portai"). */
        @JvmStatic
        fun checkEnabled(callback: (Boolean) -> Unit) = callback(ConfigManager2.getInstance().isEnabled("portai"))
    }
}
