/*
 * Clickable text span that opens the community user agreement page and draws itself in the skin's
 * link color.
 */
package com.melritec.libcomment.ui.activity

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.melritec.android.libui.widget.DataEmptyView
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.UrlRouter
import com.melritec.libcomment.R
import skin.support.content.res.SkinCompatResources

class UserAgreementSpan(private val view: DataEmptyView) : ClickableSpan() {
    override fun onClick(widget: View) {
        // The url is read from config on each click.
        UrlRouter.open(ConfigManager2.getInstance().getUrl("longport_community_user_agreement"))
    }

    override fun updateDrawState(ds: TextPaint) {
        // The view serves only as the context for resolving the skinned color.
        ds.color = SkinCompatResources.getColor(view.context, R.color.link_text_color)
        ds.isUnderlineText = false
    }

}
