package com.melritec.wealth.service

/** Something that follows an account's portfolio (WealthDataProvider.addPortfolioWatcher). */
interface PortfolioWatcher
