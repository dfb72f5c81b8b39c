/*
 * Fills WithdrawDepositActivity's bindCard field from the parcelable intent extra keyed
 * "bind_card_info" when ARouter injection runs. inject casts its target, so the target must be
 * that activity, and it looks up the serialization service first.
 */
package com.melritec.libnews.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.global.entity.BindCardsEntity;

public class WithdrawDepositActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WithdrawDepositActivity substitute = (WithdrawDepositActivity)target;
    substitute.bindCard = (BindCardsEntity.BindCard)substitute.getIntent().getParcelableExtra("bind_card_info");
  }
}
