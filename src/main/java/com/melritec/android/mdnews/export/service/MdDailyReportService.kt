/*
 * ARouter-obtainable service that opens the daily report against a LifecycleOwner.
 */
package com.melritec.android.mdnews.export.service

import androidx.lifecycle.LifecycleOwner

import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.common.global.constant.CommonConst

interface MdDailyReportService : IProvider {
    /**
     * link is nullable and defaults to CommonConst.CommonUrls.DAILY_REPORT_LINK when omitted.
     */
    fun openDailyReport(
        lifecycleOwner: LifecycleOwner,
        link: String? = CommonConst.CommonUrls.DAILY_REPORT_LINK
    )
}
