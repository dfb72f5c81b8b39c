package com.melritec.android.mdmarket.export.entity

/** The marks of one stock, in the order they are shown. */
class StockFlags(val lists: List<StockFlagEntity> = emptyList())
