package com.melritec.market.mvvm.entity

/** A sortable column of the HK ETF list's header (HKEtfStockHeaderView): its title and order (0 rise, 1 fall, null none). */
data class EtfStockHeader(val name: String? = null, val sortOrder: Int? = null)
