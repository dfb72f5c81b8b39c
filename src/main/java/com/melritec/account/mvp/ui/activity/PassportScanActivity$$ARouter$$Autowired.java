/*
 * Copies the intent extras "type", "service" and "cameraType" into PassportScanActivity's
 * @Autowired fields, keeping each field's current value when the extra or the whole extras bundle
 * is absent.
 */
package com.melritec.account.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PassportScanActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PassportScanActivity substitute = (PassportScanActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.service = substitute.getIntent().getExtras() == null ? substitute.service : substitute.getIntent().getExtras().getString("service", substitute.service);
    substitute.cameraType = substitute.getIntent().getExtras() == null ? substitute.cameraType : substitute.getIntent().getExtras().getString("cameraType", substitute.cameraType);
  }
}
