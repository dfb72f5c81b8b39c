/*
 * Picks the detail screen for a tapped fund record from its redirect_page_v2 link. Known links are
 * matched by prefix, and anything else goes to UrlRouter.
 */
package com.melritec.wealth.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.melritec.common.router.UrlRouter
import com.melritec.core.uitls.CollectionUtils
import com.melritec.wealth.mvp.model.entity.FundRecord
import com.melritec.wealth.mvp.ui.activity.GeneralRecordDetailContainerActivity
import com.melritec.wealth.mvp.ui.activity.RecordFeeDetailActivity

object RecordRouter {

    /**
     * 打开记录详情。按 redirect_page_v2 路由到对应详情页：
     * - 为空或 common_record/detail → 通用详情
     * - charge_billing/detail?id= → 费用详情
     * - 其他链接交由路由处理，未处理时打开通用详情
     */
    fun openRecordDetail(mContext: Context, item: FundRecord?) {
        // A null record opens nothing.
        item?.let { record ->
            val redirectPage = record.redirect_page_v2
            if (TextUtils.isEmpty(redirectPage)) {
                GeneralRecordDetailContainerActivity.start(mContext, record)
                return
            }

            // isEmpty returned false above, so the link is non-null here.
            if (redirectPage!!.startsWith("lb://page/fortune/common_record/detail")) {
                GeneralRecordDetailContainerActivity.start(mContext, record)
                return
            }

            if (redirectPage.startsWith("lb://page/fortune/charge_billing/detail")) {
                val uri = Uri.parse(redirectPage)
                val query = uri.query
                // A charge-billing link with no query, no id parameter or an empty id opens
                // nothing and does not fall back to the general screen. Example: a query of id=42
                // opens the fee detail with id 42, while id= returns.
                if (TextUtils.isEmpty(query)) return

                val queryParameterNames = uri.queryParameterNames
                if (CollectionUtils.isEmpty(queryParameterNames)) return

                if (queryParameterNames.contains("id")) {
                    val id = uri.getQueryParameter("id")
                    if (TextUtils.isEmpty(id)) return
                    RecordFeeDetailActivity.start(mContext, record, id)
                }
                return
            }

            // UrlRouter.open returning false means no route took the link, so the general detail
            // screen opens instead.
            if (!UrlRouter.open(mContext, redirectPage)) {
                GeneralRecordDetailContainerActivity.start(mContext, record)
            }
        }
    }

}
