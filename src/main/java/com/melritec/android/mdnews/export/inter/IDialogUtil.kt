/*
 * Declares an ARouter-obtainable dialog service that shows the news out-link tip, plus a key
 * naming the first tip being done.
 */
package com.melritec.android.mdnews.export.inter

import android.content.Context
import android.view.View

import com.alibaba.android.arouter.facade.template.IProvider

interface IDialogUtil : IProvider {
    companion object {
        const val KEY_OUT_LINK_FIRST_TIP_DONE = "key_out_link_first_tip_done"
    }

    fun showNewsOutLinkTipDialog(content: Context, btnKnowClickListener: View.OnClickListener? = null)

}
