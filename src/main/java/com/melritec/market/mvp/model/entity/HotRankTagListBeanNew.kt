package com.melritec.market.mvp.model.entity

/** A kind of hot ranking (a first-level tab of the hot list page) with its rankings by market. */
class HotRankTagListBeanNew(
    var key: String = "",
    var name: String = "",
    var second_tags: MutableList<HotRankTagBeanNew> = mutableListOf()
)
