package com.melritec.market.mvp.model.entity.re

import com.melritec.market.mvp.model.entity.AssetAllocationItem
import java.io.Serializable

/** A fund's holdings, one breakdown per asset type. */
data class ReAssetAllocationList(var info: MutableList<AssetAllocationItem>? = null) : Serializable
