package com.melritec.account.mvp.ui.adapter

/**
 * Posted when the guide page at [position] has played through (or was touched), so the guide can
 * move on to the next page.
 */
class GuidePageEvent(val isValid: Boolean, val position: Int = 0)
