package com.melritec.market.mvp.model.entity

/** A chart legend's entry: its text and its colour. */
class SimpleLegendBean(val key: String, val color: Int)
