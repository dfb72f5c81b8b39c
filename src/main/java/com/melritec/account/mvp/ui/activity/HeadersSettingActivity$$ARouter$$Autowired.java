/*
 * Fills HeadersSettingActivity's @Autowired fields from its launch intent. title and preference
 * are read from the extras bundle, with the field's current value as the default, and are left
 * alone when there are no extras. The two ColumnHeaders fields are read as Parcelable extras and
 * become null when an extra is missing.
 */
package com.melritec.account.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.dataCenter.entity.ColumnHeaders;

public class HeadersSettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HeadersSettingActivity substitute = (HeadersSettingActivity)target;
    substitute.title = substitute.getIntent().getExtras() == null ? substitute.title : substitute.getIntent().getExtras().getString("title", substitute.title);
    substitute.headers = (ColumnHeaders)substitute.getIntent().getParcelableExtra("key_column_headers");
    substitute.defHeaders = (ColumnHeaders)substitute.getIntent().getParcelableExtra("default_column_headers");
    substitute.preference = substitute.getIntent().getExtras() == null ? substitute.preference : substitute.getIntent().getExtras().getString("key_preference", substitute.preference);
  }
}
