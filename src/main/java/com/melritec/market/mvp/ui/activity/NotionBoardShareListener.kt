package com.melritec.market.mvp.ui.activity

import com.melritec.common.uiLib.listener.ShareDialogListener

// Share callbacks need no handling on this page
internal class NotionBoardShareListener : ShareDialogListener {
    /**
     * The platform, which may be null, is ignored and nothing is tracked.
     */
    override fun share(platform: String?) {

    }

    override fun dismiss() {

    }

}
