/*
 * Copies the "type", "needToggleFingerEvent" and "loginType" intent extras into the matching
 * fields of a CheckPasswordActivity passed in as an Object. Each read uses the field's current
 * value as the default, so an extra that is missing leaves its field unchanged.
 */
package com.melritec.account.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CheckPasswordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast fails with ClassCastException if inject is given any other kind of object.
    CheckPasswordActivity substitute = (CheckPasswordActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.needToggleFingerEvent = substitute.getIntent().getBooleanExtra("needToggleFingerEvent", substitute.needToggleFingerEvent);
    substitute.loginType = substitute.getIntent().getIntExtra("loginType", substitute.loginType);
  }
}
