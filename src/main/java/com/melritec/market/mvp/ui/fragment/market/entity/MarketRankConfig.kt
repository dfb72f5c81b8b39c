package com.melritec.market.mvp.ui.fragment.market.entity

/** A market's rankings: first-level categories, each with its sub-categories (the rank pages' tabs and sub-tabs). */
class MarketRankConfig(val first_categories: List<MarketRankFirstTag> = emptyList())

class MarketRankFirstTag(val name: String = "", val key: String = "", val sec_categories: List<MarketRankSecTag> = emptyList())

/** A sub-category; its indicators describe the rows' value columns, in the rows' order. */
class MarketRankSecTag(val name: String = "", val key: String = "", val indicators: List<MarketRankIndicator>? = null,
                      val master_indicator: String = "", val default_order: String? = null)

/** A value column of a ranking: how its values are formatted (ValueFormatter's format) and coloured ("volatile": by sign). */
class MarketRankIndicator(val format: String? = null, val color: String? = null, val key: String = "", val name: String = "", val is_sort: Boolean = false)
