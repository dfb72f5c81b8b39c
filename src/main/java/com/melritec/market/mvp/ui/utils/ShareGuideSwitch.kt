package com.melritec.market.mvp.ui.utils

import com.melritec.android.libui.guideview.GuideManager
import com.melritec.common.manager.ConfigManager2

/** The live room's share guide: the server turns it on, and it shows once (its time kept once shown). */
class ShareGuideSwitch {
    companion object {
        fun isEnabled(): Boolean = ConfigManager2.getInstance().isSwitchOn("live_trading_share_guide") &&
            GuideManager.getInstance().getGuideTime("stock_detail_live_trading_share_guide") == 0L
    }
}
