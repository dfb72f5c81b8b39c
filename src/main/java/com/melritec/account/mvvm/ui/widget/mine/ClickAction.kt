package com.melritec.account.mvvm.ui.widget.mine

import com.melritec.account.mvp.model.entity.OperationalActivitiesInfo
import com.melritec.common.router.UrlRouter

/** A tap on the featured campaign card opens the campaign's page. */
internal fun ClickAction(info: OperationalActivitiesInfo) {
    UrlRouter.open(info.link)
}
