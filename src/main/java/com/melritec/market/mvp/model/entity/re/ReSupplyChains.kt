package com.melritec.market.mvp.model.entity.re

import com.melritec.market.mvp.model.SupplyChainModel
import com.melritec.market.mvp.model.entity.AccessMsg

/** A stock's supply chain groups, with the member's access to them and the banner's texts for it. */
class ReSupplyChains(
    var chains: List<SupplyChainModel>? = null,
    var access: String? = null,
    var access_msg: AccessMsg? = null,
)
