package com.melritec.libcomment.util

/** Shows a page's hint the helper hands it. */
interface TipListener {
    fun onTipShown(tip: TopicTip, config: TipConfig)
}
