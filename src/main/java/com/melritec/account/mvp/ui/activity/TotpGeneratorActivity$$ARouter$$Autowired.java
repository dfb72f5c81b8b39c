/*
 * Copies the "cipherSecret" extra from the launching intent into a TotpGeneratorActivity. The
 * field keeps its current value when the intent has no extras bundle or the key is absent.
 */
package com.melritec.account.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TotpGeneratorActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TotpGeneratorActivity substitute = (TotpGeneratorActivity)target;
    substitute.cipherSecret = substitute.getIntent().getExtras() == null ? substitute.cipherSecret : substitute.getIntent().getExtras().getString("cipherSecret", substitute.cipherSecret);
  }
}
