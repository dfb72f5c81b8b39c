package com.melritec.libnews.service

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdnews.export.service.MdDailyReportService
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.router.UrlRouter

/** The market daily report: opens its page (the given link, else the report's own page) from the caller's page. */
@Route(path = "/news/service/daily_report")
class MdDailyReportServiceImpl : MdDailyReportService {

    override fun init(context: Context?) {
    }

    override fun openDailyReport(lifecycleOwner: LifecycleOwner, link: String?) {
        val context = lifecycleOwner as? Context ?: (lifecycleOwner as? Fragment)?.context ?: return
        UrlRouter.open(context, if (link.isNullOrEmpty()) CommonConst.CommonUrls.DAILY_REPORT_LINK else link)
    }
}
