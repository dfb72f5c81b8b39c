/*
 * Copies intent extras into DealStockConditionActivity's public fields: the strings "counter_id"
 * and "name" and the int "direction". Each field keeps its current value when its extra is
 * missing, and the string fields are read only when the extras bundle exists.
 */
package com.melritec.mdtrade.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DealStockConditionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DealStockConditionActivity substitute = (DealStockConditionActivity)target;
    substitute.mCounterId = substitute.getIntent().getExtras() == null ? substitute.mCounterId : substitute.getIntent().getExtras().getString("counter_id", substitute.mCounterId);
    substitute.mStockName = substitute.getIntent().getExtras() == null ? substitute.mStockName : substitute.getIntent().getExtras().getString("name", substitute.mStockName);
    substitute.mDealDirection = substitute.getIntent().getIntExtra("direction", substitute.mDealDirection);
  }
}
