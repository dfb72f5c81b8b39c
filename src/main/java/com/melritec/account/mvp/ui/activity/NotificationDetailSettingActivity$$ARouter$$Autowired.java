/*
 * Sets the autowired groupId of NotificationDetailSettingActivity from the "group_id" int extra.
 * When the extra is missing, the field keeps its current value.
 */
package com.melritec.account.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NotificationDetailSettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NotificationDetailSettingActivity substitute = (NotificationDetailSettingActivity)target;
    substitute.groupId = substitute.getIntent().getIntExtra("group_id", substitute.groupId);
  }
}
