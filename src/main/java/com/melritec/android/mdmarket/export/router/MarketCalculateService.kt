package com.melritec.android.mdmarket.export.router

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The market module's number work that other modules show (the order page's option greeks).
 */
interface MarketCalculateService : IProvider {
    /** A greek (delta, theta ...) as shown: four decimals, "--" without a value. */
    fun formatGreek(context: Context, value: Float?): String
}
