/*
 * Implements the greek formatter for ARouter callers: a null, NaN or infinite value becomes the
 * placeholder string, and any other value is formatted by NumberUtils2 with 4 decimals.
 */
package com.melritec.android.mdmarket.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdmarket.export.R
import com.melritec.android.mdmarket.export.router.MarketCalculateService
import com.melritec.core.uitls.NumberUtils2

/** The market calculations service (ARouter provider). */
@Route(path = "/market/calculate/service")
class MarketCalculateServiceImpl : MarketCalculateService {
    /**
     * ARouter's init hook does nothing, because the service needs no setup.
     */
    override fun init(context: Context?) {}

    override fun formatGreek(context: Context, value: Float?): String =
        if (value == null || !value.isFinite()) context.getString(R.string.common_text_placeholder)
        else NumberUtils2.format(value.toDouble(), 4)
}
