package com.melritec.android.mdmarket.export.router

import com.alibaba.android.arouter.facade.template.IProvider

/** The market module's settings service, as pages outside the market reach it (no member is called yet). */
interface MarketConfigureService : IProvider
