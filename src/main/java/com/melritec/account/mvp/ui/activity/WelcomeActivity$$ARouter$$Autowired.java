/*
 * Copies the two boolean extras "fromLaunch" and "waitGeeTestGetPhone" from a WelcomeActivity's
 * launch intent into its fields when ARouter calls inject. A missing extra keeps the field's
 * current value, so the initializers act as defaults.
 */
package com.melritec.account.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WelcomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WelcomeActivity substitute = (WelcomeActivity)target;
    substitute.fromLaunch = substitute.getIntent().getBooleanExtra("fromLaunch", substitute.fromLaunch);
    substitute.waitGeeTestGetPhone = substitute.getIntent().getBooleanExtra("waitGeeTestGetPhone", substitute.waitGeeTestGetPhone);
  }
}
