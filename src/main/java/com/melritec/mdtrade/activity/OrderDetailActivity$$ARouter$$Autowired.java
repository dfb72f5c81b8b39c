/*
 * Fills the target order-detail screen's routing fields from its launch intent's extras, one field
 * per route key. Each field keeps its current value when the extras bundle is null or lacks the
 * key, so the activity's defaults survive a launch without those extras.
 */
package com.melritec.mdtrade.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is fetched on every injection but no field injected here uses it.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderDetailActivity substitute = (OrderDetailActivity)target;
    // The same null-extras guard repeats for each string field; when extras exist, getString falls
    // back to the field's current value if the key is missing.
    substitute.mOrderId = substitute.getIntent().getExtras() == null ? substitute.mOrderId : substitute.getIntent().getExtras().getString("id", substitute.mOrderId);
    substitute.mAccountChannel = substitute.getIntent().getExtras() == null ? substitute.mAccountChannel : substitute.getIntent().getExtras().getString("account_channel", substitute.mAccountChannel);
    substitute.mOrgId = substitute.getIntent().getExtras() == null ? substitute.mOrgId : substitute.getIntent().getExtras().getString("org_id", substitute.mOrgId);
    substitute.mAaid = substitute.getIntent().getExtras() == null ? substitute.mAaid : substitute.getIntent().getExtras().getString("aaid", substitute.mAaid);
    // The boolean is read through getBooleanExtra, which returns the current field value when the
    // key is absent.
    substitute.mIsAttached = substitute.getIntent().getBooleanExtra("is_attached", substitute.mIsAttached);
    substitute.mFromOrderId = substitute.getIntent().getExtras() == null ? substitute.mFromOrderId : substitute.getIntent().getExtras().getString("from_order_id", substitute.mFromOrderId);
  }
}
