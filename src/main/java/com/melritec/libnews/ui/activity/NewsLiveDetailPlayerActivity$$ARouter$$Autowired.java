/*
 * Copies route parameters from the launching Intent into a NewsLiveDetailPlayerActivity through
 * ARouter's ISyringe hook. Each Autowired field takes the extra stored under its name and keeps
 * its current value when that extra is absent.
 */
package com.melritec.libnews.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NewsLiveDetailPlayerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NewsLiveDetailPlayerActivity substitute = (NewsLiveDetailPlayerActivity)target;
    // The String fields fall back to their own current value when the Intent has no extras bundle
    // or lacks the key.
    substitute.mLiveId = substitute.getIntent().getExtras() == null ? substitute.mLiveId : substitute.getIntent().getExtras().getString("id", substitute.mLiveId);
    substitute.tabIndex = substitute.getIntent().getExtras() == null ? substitute.tabIndex : substitute.getIntent().getExtras().getString("tab", substitute.tabIndex);
    substitute.mJsonData = substitute.getIntent().getExtras() == null ? substitute.mJsonData : substitute.getIntent().getExtras().getString("json_data", substitute.mJsonData);
    substitute.mDetailData = substitute.getIntent().getExtras() == null ? substitute.mDetailData : substitute.getIntent().getExtras().getString("detail_data", substitute.mDetailData);
    substitute.isFromSmallWindow = substitute.getIntent().getBooleanExtra("isFromSmallWindow", substitute.isFromSmallWindow);
    // getBooleanExtra uses the field as its default, so showSmallWindow stays true unless the
    // caller passes false.
    substitute.showSmallWindow = substitute.getIntent().getBooleanExtra("showSmallWindow", substitute.showSmallWindow);
  }
}
