package com.melritec.market.mvp.ui.fragment.market

/**
 * Asks the discover feed to scroll to its stock screener module.
 */
class ScrollEvent
