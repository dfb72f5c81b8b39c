/*
 * Copies the launching Intent's extras into the routed fields of MarketLBHotListActivity when
 * ARouter injects it. The counter_id, initTagKey and market strings are each read by key. A field
 * keeps its current value when the Intent has no extras bundle or the bundle lacks that key.
 */
package com.melritec.market.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MarketLBHotListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target is cast without a check, so inject must only be given a MarketLBHotListActivity.
    MarketLBHotListActivity substitute = (MarketLBHotListActivity)target;
    substitute.counterId = substitute.getIntent().getExtras() == null ? substitute.counterId : substitute.getIntent().getExtras().getString("counter_id", substitute.counterId);
    substitute.initTagKey = substitute.getIntent().getExtras() == null ? substitute.initTagKey : substitute.getIntent().getExtras().getString("initTagKey", substitute.initTagKey);
    substitute.market = substitute.getIntent().getExtras() == null ? substitute.market : substitute.getIntent().getExtras().getString("market", substitute.market);
  }
}
