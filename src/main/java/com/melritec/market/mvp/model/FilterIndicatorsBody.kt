package com.melritec.market.mvp.model

import com.melritec.market.mvp.model.entity.TechItemModel

/** A picked indicator as the screen and save requests send it. */
open class FilterIndicatorsBody(
    val id: Int = 0,
    val key: String? = null,
    val min: String? = null,
    val max: String? = null,
    val date: String? = null,
    val tech_data: List<TechItemModel>? = null
)
