package com.melritec.market.mvp.ui.fragment.market.entity

/** A market's rankings: first-level categories, each with its sub-categories (the rank pages' tabs and sub-tabs). */
class MarketRankConfig(val first_categories: List<MarketRankFirstTag> = emptyList())

class MarketRankFirstTag(val name: String = "", val key: String = "", val sec_categories: List<MarketRankSecTag> = emptyList())

class MarketRankSecTag(val name: String = "", val key: String = "")
