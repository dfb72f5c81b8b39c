/*
 * Copies launch extras from the target VerifyMyPhoneActivity's Intent into its autowired fields
 * when inject is called with that activity. Each field keeps its current value when its extra is
 * absent, so any default already held by the activity survives.
 */
package com.melritec.account.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VerifyMyPhoneActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VerifyMyPhoneActivity substitute = (VerifyMyPhoneActivity)target;
    // String extras go through getExtras(), which is null-checked first; the int extras use
    // getIntExtra with the field itself as the fallback.
    substitute.type = substitute.getIntent().getExtras() == null ? substitute.type : substitute.getIntent().getExtras().getString("type", substitute.type);
    substitute.fromWhere = substitute.getIntent().getIntExtra("from_where", substitute.fromWhere);
    substitute.mobile = substitute.getIntent().getExtras() == null ? substitute.mobile : substitute.getIntent().getExtras().getString("mobile", substitute.mobile);
    substitute.mobile_cipher = substitute.getIntent().getExtras() == null ? substitute.mobile_cipher : substitute.getIntent().getExtras().getString("mobile_cipher", substitute.mobile_cipher);
    substitute.countryCode = substitute.getIntent().getIntExtra("countryCode", substitute.countryCode);
  }
}
