package com.melritec.libnews.utils

import android.view.View
import android.widget.TextView
import com.melritec.libnews.R

/** The banner of lives: the "live now" tag of a live that is on. */
class LiveBannerUtil {

    fun bindLivingTip(tip: View?) {
        tip ?: return
        tip.visibility = View.VISIBLE
        (tip as? TextView)?.setText(R.string.news_live_status_living)
    }
}
