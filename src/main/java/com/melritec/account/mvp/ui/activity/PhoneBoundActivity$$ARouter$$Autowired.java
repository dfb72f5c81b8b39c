/*
 * Copies intent extras into the @Autowired fields of a PhoneBoundActivity, using each field's
 * current value as the default when a key is missing.
 */
package com.melritec.account.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PhoneBoundActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PhoneBoundActivity substitute = (PhoneBoundActivity)target;
    // getExtras() is null when the intent has no extras at all, so the field is left as it is
    // instead of calling getString on null.
    substitute.mobile = substitute.getIntent().getExtras() == null ? substitute.mobile : substitute.getIntent().getExtras().getString("mobile", substitute.mobile);
    // A missing int or boolean extra yields the passed default, which is the field's own current
    // value.
    substitute.countryCode = substitute.getIntent().getIntExtra("country_code", substitute.countryCode);
    substitute.msg = substitute.getIntent().getExtras() == null ? substitute.msg : substitute.getIntent().getExtras().getString("msg", substitute.msg);
    substitute.bindType = substitute.getIntent().getIntExtra("bindType", substitute.bindType);
    substitute.first_login_bind = substitute.getIntent().getBooleanExtra("first_login_bind", substitute.first_login_bind);
  }
}
