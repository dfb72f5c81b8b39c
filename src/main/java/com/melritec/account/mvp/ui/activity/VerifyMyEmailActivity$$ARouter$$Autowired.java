/*
 * Copies five string extras from the launching Intent into the annotated fields of
 * VerifyMyEmailActivity when inject is called with that activity.
 */
package com.melritec.account.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VerifyMyEmailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Looks up ARouter's serialization service; the string fields below are read directly from the
    // bundle.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VerifyMyEmailActivity substitute = (VerifyMyEmailActivity)target;
    // Each field keeps its current value when the Intent has no extras bundle or lacks the key;
    // the "country_code" key fills countryCode.
    substitute.type = substitute.getIntent().getExtras() == null ? substitute.type : substitute.getIntent().getExtras().getString("type", substitute.type);
    substitute.email = substitute.getIntent().getExtras() == null ? substitute.email : substitute.getIntent().getExtras().getString("email", substitute.email);
    substitute.email_cipher = substitute.getIntent().getExtras() == null ? substitute.email_cipher : substitute.getIntent().getExtras().getString("email_cipher", substitute.email_cipher);
    substitute.countryCode = substitute.getIntent().getExtras() == null ? substitute.countryCode : substitute.getIntent().getExtras().getString("country_code", substitute.countryCode);
    substitute.phone_cipher = substitute.getIntent().getExtras() == null ? substitute.phone_cipher : substitute.getIntent().getExtras().getString("phone_cipher", substitute.phone_cipher);
  }
}
