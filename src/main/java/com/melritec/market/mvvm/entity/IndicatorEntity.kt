package com.melritec.market.mvvm.entity

/** A row of a chart's marker: a series' colour, its title and its value as shown. */
class IndicatorEntity(val color: Int, val title: String?, val value: String? = null)
