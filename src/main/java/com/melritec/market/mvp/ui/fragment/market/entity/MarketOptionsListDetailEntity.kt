package com.melritec.market.mvp.ui.fragment.market.entity

/** A page of one option list: its contracts in the list's order. */
class MarketOptionsListDetailEntity(val list: List<MarketOptionsListDetailItem>? = null)
