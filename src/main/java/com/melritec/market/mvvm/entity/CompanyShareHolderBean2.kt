package com.melritec.market.mvvm.entity

import com.melritec.common.global.entity.Stock

/**
 * A holder of a company's shares in the deep data shareholders module: its name, its shares' change in the last report
 * ([shares_changed], signed), its part of all shares (percent), the report's date and the listed stocks it stands for.
 */
data class CompanyShareHolderBean2(
    val shareholder_name: String?,
    val shares_changed: String?,
    val percent_of_shares: String?,
    val report_date: String?,
    val stocks: List<Stock>?
)

/** A page of a company's holders ([shareholder_list]) and how many holders the asked list has in all ([total]). */
data class CompanyShareHolderList2(val shareholder_list: List<CompanyShareHolderBean2>?, val total: Int?)
