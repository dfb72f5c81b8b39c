package com.melritec.common.global.entity.wealth

/** A holding's pending corporate action, as the server summarises it. */
class StockHoldActionSummary(val summary: String?)
