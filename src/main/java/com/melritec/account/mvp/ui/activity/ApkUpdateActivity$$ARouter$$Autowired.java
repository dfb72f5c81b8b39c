/*
 * Copies the two route extras from the launching intent onto ApkUpdateActivity's @Autowired fields
 * when ARouter injects it.
 */
package com.melritec.account.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.global.entity.ApkVersion;

public class ApkUpdateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ApkUpdateActivity substitute = (ApkUpdateActivity)target;
    substitute.apkVersion = (ApkVersion) substitute.getIntent().getSerializableExtra("apk_version");
    // A missing boolean extra falls back to the field's current value, which is false unless it
    // was changed before.
    substitute.enableDownloadApkSilent = substitute.getIntent().getBooleanExtra("enable_download_apk_silent", substitute.enableDownloadApkSilent);
  }
}
