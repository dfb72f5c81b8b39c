/*
 * Copies navigation extras into a FinancialReportActivity2 when ARouter calls inject on it, after
 * first looking up the serialization service. Each field keeps its current value when the extras
 * bundle is null or lacks the key.
 */
package com.melritec.market.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FinancialReportActivity2$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        FinancialReportActivity2 substitute = (FinancialReportActivity2)target;
        substitute.counterId = substitute.getIntent().getExtras() == null ? substitute.counterId : substitute.getIntent().getExtras().getString("id", substitute.counterId);
        substitute.stockName = substitute.getIntent().getExtras() == null ? substitute.stockName : substitute.getIntent().getExtras().getString("name", substitute.stockName);
        // The index is read with getIntExtra, so only an int extra is picked up. A missing key, a
        // value of another type or a null bundle leaves mPosition as it was.
        substitute.mPosition = substitute.getIntent().getIntExtra("index", substitute.mPosition);
        substitute.locationName = substitute.getIntent().getExtras() == null ? substitute.locationName : substitute.getIntent().getExtras().getString("locationName", substitute.locationName);
    }
}
