/*
 * Copies launch extras from a WebViewActivity's Intent into its annotated fields when inject is
 * called with that activity as the target. A target of any other type makes the cast throw
 * ClassCastException. Each extra key maps to one field, for example "share_info" to shareInfo and
 * "forceControlRightBar" to forceControlBar.
 */
package com.melritec.common.webview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebViewActivity substitute = (WebViewActivity)target;
    // String and boolean reads fall back to the field's current value, so an absent key leaves the
    // field unchanged. String reads also skip the Intent entirely when it has no extras bundle.
    substitute.mUrl = substitute.getIntent().getExtras() == null ? substitute.mUrl : substitute.getIntent().getExtras().getString("url", substitute.mUrl);
    substitute.title = substitute.getIntent().getExtras() == null ? substitute.title : substitute.getIntent().getExtras().getString("title", substitute.title);
    // Serializable reads have no fallback, so a missing "api" or "share_info" extra sets the field
    // to null.
    substitute.mJsApi = (java.lang.Class)substitute.getIntent().getSerializableExtra("api");
    substitute.refresh = substitute.getIntent().getBooleanExtra("refresh", substitute.refresh);
    substitute.shareInfo = (share.ShareData) substitute.getIntent().getSerializableExtra("share_info");
    substitute.extraParamsJson = substitute.getIntent().getExtras() == null ? substitute.extraParamsJson : substitute.getIntent().getExtras().getString("extra_params_json", substitute.extraParamsJson);
    substitute.fundCounterId = substitute.getIntent().getExtras() == null ? substitute.fundCounterId : substitute.getIntent().getExtras().getString("fundCounterId", substitute.fundCounterId);
    substitute.forceControlBar = substitute.getIntent().getBooleanExtra("forceControlRightBar", substitute.forceControlBar);
    substitute.mFrom = substitute.getIntent().getExtras() == null ? substitute.mFrom : substitute.getIntent().getExtras().getString("from", substitute.mFrom);
    substitute.mId = substitute.getIntent().getExtras() == null ? substitute.mId : substitute.getIntent().getExtras().getString("id", substitute.mId);
    substitute.mSensitive = substitute.getIntent().getBooleanExtra("sensitive", substitute.mSensitive);
    substitute.isShowCloseBtn = substitute.getIntent().getBooleanExtra("isShowCloseBtn", substitute.isShowCloseBtn);
    substitute.isQiyuClient = substitute.getIntent().getBooleanExtra("is_qiyu_client", substitute.isQiyuClient);
  }
}
