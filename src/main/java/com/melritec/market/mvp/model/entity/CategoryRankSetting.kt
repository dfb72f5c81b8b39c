package com.melritec.market.mvp.model.entity

/** A ranking's saved place in its rank group: its id and whether it is shown (the list's order is the order). */
data class CategoryRankSetting(val id: String?, val isShow: Boolean)
