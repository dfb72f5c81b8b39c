/*
 * Copies intent extras into the fields of a BindBankCardActivity. Each of five string fields is
 * read under its own key, and the field's current value is kept as the fallback.
 */
package com.melritec.libnews.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BindBankCardActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a BindBankCardActivity; any other object fails this cast.
    BindBankCardActivity substitute = (BindBankCardActivity)target;
    // If the intent has no extras bundle, the field keeps its current value. If the key is
    // missing, getString returns that same current value, so a missing extra never replaces a
    // field with null.
    substitute.mCardholder = substitute.getIntent().getExtras() == null ? substitute.mCardholder : substitute.getIntent().getExtras().getString("cardholder", substitute.mCardholder);
    substitute.mIdentifyCard = substitute.getIntent().getExtras() == null ? substitute.mIdentifyCard : substitute.getIntent().getExtras().getString("identifyCard", substitute.mIdentifyCard);
    // The extra key here is "card_id", so a caller must use that exact key for mCardId to be set.
    substitute.mCardId = substitute.getIntent().getExtras() == null ? substitute.mCardId : substitute.getIntent().getExtras().getString("card_id", substitute.mCardId);
    substitute.frontImgKey = substitute.getIntent().getExtras() == null ? substitute.frontImgKey : substitute.getIntent().getExtras().getString("frontImgKey", substitute.frontImgKey);
    substitute.backImgKey = substitute.getIntent().getExtras() == null ? substitute.backImgKey : substitute.getIntent().getExtras().getString("backImgKey", substitute.backImgKey);
  }
}
