/*
 * Fills DynamicStockDetailActivity's routed fields from its launching Intent when ARouter's inject
 * is given that activity. The two int fields and every string field keep their current value when
 * the extra is missing. The string reads also leave the field unchanged when getExtras() returns
 * null.
 */
package com.melritec.market.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class DynamicStockDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Looked up on each inject call and not read by any of the assignments below.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DynamicStockDetailActivity substitute = (DynamicStockDetailActivity)target;
    substitute.position = substitute.getIntent().getIntExtra("position", substitute.position);
    // Unlike the other fields, counterIds has no fallback and becomes null when the extra is
    // absent.
    substitute.mCounterIds = (ArrayList)substitute.getIntent().getSerializableExtra("counterIds");
    substitute.id = null == substitute.getIntent().getExtras() ? substitute.id : substitute.getIntent().getExtras().getString("id", substitute.id);
    substitute.symbol = null == substitute.getIntent().getExtras() ? substitute.symbol : substitute.getIntent().getExtras().getString("symbol", substitute.symbol);
    substitute.jsonParams = null == substitute.getIntent().getExtras() ? substitute.jsonParams : substitute.getIntent().getExtras().getString("jsonParams", substitute.jsonParams);
    substitute.tabs = null == substitute.getIntent().getExtras() ? substitute.tabs : substitute.getIntent().getExtras().getString("tabs", substitute.tabs);
    substitute.defaultSelectedTab = null == substitute.getIntent().getExtras() ? substitute.defaultSelectedTab : substitute.getIntent().getExtras().getString("defaultSelectedTab", substitute.defaultSelectedTab);
    substitute.sourceId = substitute.getIntent().getIntExtra("sourceId", substitute.sourceId);
    substitute.flag = null == substitute.getIntent().getExtras() ? substitute.flag : substitute.getIntent().getExtras().getString("flag", substitute.flag);
  }
}
