package com.melritec.market.mvvm.entity

/** A listed security a company holds (its investment portfolio): the security, the shares held and their part of it (percent). */
data class CompanyInvestRelationBean(val counter_id: String?, val name: String?, val hold_shares: String?, val hold_ratio: String?)

/** A company's holdings ([list], the largest first), whose page [counter_id] opens, and how many it has ([total]). */
data class CompanyInvestRelations(val list: List<CompanyInvestRelationBean>?, val counter_id: String?, val total: Int?)
