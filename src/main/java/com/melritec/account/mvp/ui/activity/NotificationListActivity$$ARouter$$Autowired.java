/*
 * Copies launch-intent extras into the group_id, title and is_config fields of a
 * NotificationListActivity when ARouter injects it. Each field's current value is the default, so
 * a missing extra leaves the field unchanged.
 */
package com.melritec.account.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NotificationListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NotificationListActivity substitute = (NotificationListActivity)target;
    substitute.groupId = substitute.getIntent().getIntExtra("group_id", substitute.groupId);
    // Title is read only when the intent has an extras bundle; without one, groupName keeps its
    // value.
    substitute.groupName = substitute.getIntent().getExtras() == null ? substitute.groupName : substitute.getIntent().getExtras().getString("title", substitute.groupName);
    substitute.mIsPushChannelEnable = substitute.getIntent().getBooleanExtra("is_config", substitute.mIsPushChannelEnable);
  }
}
