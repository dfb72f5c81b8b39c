package com.melritec.wealth.mvp.model.entity

/** The account's financing; the engine reads the figures from the portfolio itself. */
class AccountFinanceInfo

/** The account's profit overview the pie charts are drawn for. */
class ProfitSummary

/** One slice of an asset chart: its name, share ("pre") and colour. */
class ProfitPieItem(val name: String, val pre: String, val color: String?)

/** Financing used in one currency. */
class UsedFinance(val currency: String?, val used_finance: String?)
