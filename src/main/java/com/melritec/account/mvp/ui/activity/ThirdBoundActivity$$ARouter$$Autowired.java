/*
 * Copies the "msg" and "platform" extras from the launching intent into a ThirdBoundActivity. Each
 * field keeps its current value when its extra is absent, and msg also keeps its value when the
 * intent has no extras bundle.
 */
package com.melritec.account.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ThirdBoundActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ThirdBoundActivity substitute = (ThirdBoundActivity)target;
    substitute.msg = substitute.getIntent().getExtras() == null ? substitute.msg : substitute.getIntent().getExtras().getString("msg", substitute.msg);
    substitute.platform = substitute.getIntent().getIntExtra("platform", substitute.platform);
  }
}
