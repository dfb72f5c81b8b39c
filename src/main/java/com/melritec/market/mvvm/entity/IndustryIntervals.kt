package com.melritec.market.mvvm.entity

/**
 * One value band of an indicator over an industry's stocks ([name], such as "1B-5B"): how many of the stocks fall in
 * it, and whether the asked stock is one of them.
 */
data class IndustryIntervals(
    val name: String = "",
    val count: Int = 0,
    val current: Boolean = false
)
