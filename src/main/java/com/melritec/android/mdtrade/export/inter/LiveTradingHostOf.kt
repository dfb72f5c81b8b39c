package com.melritec.android.mdtrade.export.inter

/** A room (StockDealHost) as its panels read it: every call goes to the room. */
class LiveTradingHostOf(host: StockDealHost) : LiveTradingHost, StockDealHost by host
