/*
 * Copies string extras from the target activity's launching Intent into its public fields, one
 * extras key per field, and keeps a field's current value when the extras bundle is null or lacks
 * the key.
 */
package com.melritec.market.mvp.ui.activity.fund;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FundDealResultActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is fetched on each call to inject.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes inject is only given a FundDealResultActivity.
    FundDealResultActivity substitute = (FundDealResultActivity)target;
    // getExtras() is read again for every field, and the field's own value is passed as the
    // default. A missing key therefore leaves the activity's initializer value, "", in place.
    substitute.mOrderId = substitute.getIntent().getExtras() == null ? substitute.mOrderId : substitute.getIntent().getExtras().getString("order_id", substitute.mOrderId);
    substitute.alternativeOrderId = substitute.getIntent().getExtras() == null ? substitute.alternativeOrderId : substitute.getIntent().getExtras().getString("id", substitute.alternativeOrderId);
    substitute.mAction = substitute.getIntent().getExtras() == null ? substitute.mAction : substitute.getIntent().getExtras().getString("action", substitute.mAction);
    substitute.mFundName = substitute.getIntent().getExtras() == null ? substitute.mFundName : substitute.getIntent().getExtras().getString("name", substitute.mFundName);
    substitute.mFundAmount = substitute.getIntent().getExtras() == null ? substitute.mFundAmount : substitute.getIntent().getExtras().getString("amount", substitute.mFundAmount);
    substitute.mFundUnit = substitute.getIntent().getExtras() == null ? substitute.mFundUnit : substitute.getIntent().getExtras().getString("unit", substitute.mFundUnit);
    substitute.mCounterId = substitute.getIntent().getExtras() == null ? substitute.mCounterId : substitute.getIntent().getExtras().getString("counter_id", substitute.mCounterId);
    // isNewOrder arrives as a string, so the activity tests it against "1" and not against a
    // boolean.
    substitute.isNewOrder = substitute.getIntent().getExtras() == null ? substitute.isNewOrder : substitute.getIntent().getExtras().getString("isNewOrder", substitute.isNewOrder);
  }
}
