package com.melritec.market.mvvm.entity

import com.melritec.common.global.entity.BaseStock

/** The virtual assets the market shows (GET /v1/quote/virtual_assets): each known by its counter_id. */
class FictitiousAssetsList {
    var list: MutableList<BaseStock>? = null
}
