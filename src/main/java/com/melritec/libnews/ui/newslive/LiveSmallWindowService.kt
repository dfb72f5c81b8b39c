package com.melritec.libnews.ui.newslive

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdnews.export.inter.ILiveSmallWindow

/** The live's small window as a service: the floating player that LiveSmallWindowUtils keeps. */
@Route(path = "/news_live/small_window")
class LiveSmallWindowService : ILiveSmallWindow {

    override fun init(context: Context?) {
    }

    override fun close(isClickClose: Boolean) {
        LiveSmallWindowUtils.closeSmallWindow()
    }

    /** Shows the kept window again after hideSmallWindow; without one there is nothing to show. */
    override fun show(activity: FragmentActivity, liveId: String?) {
        LiveSmallWindowUtils.window?.visibility = View.VISIBLE
    }

    override fun isShowing(): Boolean = LiveSmallWindowUtils.window?.visibility == View.VISIBLE
}
