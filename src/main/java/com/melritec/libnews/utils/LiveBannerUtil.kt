package com.melritec.libnews.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdnews.export.inter.ILiveBannerUtil
import com.melritec.libnews.R

/** The banner of lives: the "live now" tag of a live that is on. */
@Route(path = "/news/live_banner_util")
class LiveBannerUtil : ILiveBannerUtil {

    override fun init(context: Context?) {}

    /** A feed's live card: its "on air" dot. */
    override fun bindDotView(dotView: View) = bindLivingTip(dotView)

    fun bindLivingTip(tip: View?) {
        tip ?: return
        tip.visibility = View.VISIBLE
        (tip as? TextView)?.setText(R.string.news_live_status_living)
    }
}
