/*
 * Copies the "counterId" and "sourceId" intent extras into the matching fields of the
 * DynamicStockDetailHorizontalActivity passed to inject. Each field keeps its current value when
 * its extra is absent.
 */
package com.melritec.market.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DynamicStockDetailHorizontalActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DynamicStockDetailHorizontalActivity substitute = (DynamicStockDetailHorizontalActivity)target;
    // With no extras bundle the field is left as is; a bundle without the key also falls back to
    // the field's current value.
    substitute.mCurrentCounterId = substitute.getIntent().getExtras() == null ? substitute.mCurrentCounterId : substitute.getIntent().getExtras().getString("counterId", substitute.mCurrentCounterId);
    substitute.sourceId = substitute.getIntent().getIntExtra("sourceId", substitute.sourceId);
  }
}
