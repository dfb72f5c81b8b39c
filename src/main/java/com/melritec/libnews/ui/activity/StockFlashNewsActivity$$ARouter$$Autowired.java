/*
 * Copies the "counterId" and "stockName" string extras from the target activity's launch intent
 * into its mCounterId and mStockName fields, so they can be read before the first request is sent.
 */
package com.melritec.libnews.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StockFlashNewsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    StockFlashNewsActivity substitute = (StockFlashNewsActivity)target;
    // When there are no extras, or the key is missing, the field keeps the value it already had
    // instead of becoming null.
    substitute.mCounterId = substitute.getIntent().getExtras() == null ? substitute.mCounterId : substitute.getIntent().getExtras().getString("counterId", substitute.mCounterId);
    substitute.mStockName = substitute.getIntent().getExtras() == null ? substitute.mStockName : substitute.getIntent().getExtras().getString("stockName", substitute.mStockName);
  }
}
