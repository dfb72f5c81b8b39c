package com.melritec.market.mvp.model.entity

/** A hot ranking of one market (a second-level tab of the hot list page): its key, name and market. */
class HotRankTagBeanNew(var key: String = "", var name: String = "", var market: String = "")
