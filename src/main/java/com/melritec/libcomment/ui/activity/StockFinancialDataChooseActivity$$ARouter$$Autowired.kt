/*
 * Copies launch extras onto a StockFinancialDataChooseActivity when ARouter injects it.
 * `stock_name` and `counter_id` come from the extras bundle. Each keeps the field's current value
 * when there is no bundle or the key is missing. `count` is read with getIntExtra, with the
 * current count as the default. A SerializationService is fetched from ARouter first but not used
 * for these three fields.
 */
package com.melritec.libcomment.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StockFinancialDataChooseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(obj: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        var substitute: StockFinancialDataChooseActivity? = obj as StockFinancialDataChooseActivity?
        substitute!!.stockName = if (substitute.getIntent().getExtras() == null) substitute.stockName else substitute.getIntent().getExtras()!!.getString("stock_name", substitute.stockName)
        substitute.counterId = if (substitute.getIntent().getExtras() == null) substitute.counterId else substitute.getIntent().getExtras()!!.getString("counter_id", substitute.counterId)
        substitute.count = substitute.getIntent().getIntExtra("count", substitute.count!!)

    }
}
