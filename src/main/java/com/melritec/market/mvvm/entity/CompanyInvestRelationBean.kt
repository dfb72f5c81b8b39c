package com.melritec.market.mvvm.entity

/** A listed security a company holds (its investment portfolio): the security, the shares held and their part of it (percent). */
data class CompanyInvestRelationBean(val counter_id: String?, val name: String?, val hold_shares: String?, val hold_ratio: String?) : java.io.Serializable

/** A company's holdings ([list], the largest first), whose page [counter_id] opens, and how many it has ([total]). */
data class CompanyInvestRelations(val list: List<CompanyInvestRelationBean>?, val counter_id: String?, val total: Int?)

/** All the securities a company holds ([invest_securities], the largest first), as its investments page lists them. */
class CompanyInvestRelationData(var invest_securities: List<CompanyInvestRelationBean>? = null) : java.io.Serializable
