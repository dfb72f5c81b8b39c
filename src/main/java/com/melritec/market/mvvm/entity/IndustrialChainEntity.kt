package com.melritec.market.mvvm.entity

/** A list of industrial chains. */
data class IndustrialChainEntity(
    var items: List<IndustrialChainModel>? = null,
)
