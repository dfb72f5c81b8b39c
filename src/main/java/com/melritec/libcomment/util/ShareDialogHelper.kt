package com.melritec.libcomment.util

import android.app.Activity
import com.melritec.common.global.constant.ApiConstant
import comment.ShareInfoCallback
import com.melritec.libcomment.ui.postershare.DrawableExtKt
import share.ShareData

/** Fills in what a share of a member's calls on a stock needs, then hands it on. */
object ShareDialogHelper {

    /** [shareData] with the calls' link (<web host>/members/<id>/stocks/<counter>) and what it shares, to [callback]. */
    @JvmStatic
    fun prepareShareInfo(activity: Activity, trendData: DrawableExtKt, shareData: ShareData, callback: ShareInfoCallback) {
        shareData.shareType = trendData.targetType
        shareData.shareId = trendData.targetId
        shareData.counter_id = trendData.counterId
        shareData.stockName = trendData.stockDetail?.stock_name
        shareData.shareTitle = shareData.title
        shareData.targetUrl = "${ApiConstant.WEB_HOST}/members/${trendData.targetId}/stocks/${trendData.counterId}"
        if (!activity.isFinishing) callback.onShareInfoReady(shareData)
    }
}
