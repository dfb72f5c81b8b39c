/*
 * Copies intent extras into a NewsDetailActivity's public fields when ARouter injects it, and each
 * field keeps its current value when its key is missing. String fields are read from the extras
 * Bundle behind a null check. Int and boolean fields use the Intent's typed getters, with the
 * field itself as the default.
 */
package com.melritec.libnews.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NewsDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  @SuppressWarnings("ConstantConditions")
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NewsDetailActivity substitute = (NewsDetailActivity)target;
    // With no extras at all, the Bundle is null and the field is left alone. With no "id" key, the
    // default is returned, so a null id stays null.
    substitute.id = substitute.getIntent().getExtras() == null ? substitute.id : substitute.getIntent().getExtras().getString("id", substitute.id);
    substitute.scrollToComment = substitute.getIntent().getBooleanExtra("scrollToComment", substitute.scrollToComment);
    substitute.isColdStart = substitute.getIntent().getExtras() == null ? substitute.isColdStart : substitute.getIntent().getExtras().getString("is_cold_start", substitute.isColdStart);
    // The int getter falls back to the field when the extra is stored under another type. A String
    // "content_via" therefore leaves contentVia unchanged here, and the activity's initParams
    // parses it instead.
    substitute.contentVia = substitute.getIntent().getIntExtra("content_via", substitute.contentVia);
    substitute.sourceUrl = substitute.getIntent().getExtras() == null ? substitute.sourceUrl : substitute.getIntent().getExtras().getString("source_url", substitute.sourceUrl);
    substitute.likeCount = substitute.getIntent().getIntExtra("like_count", substitute.likeCount);
    substitute.commentCount = substitute.getIntent().getIntExtra("comment_count", substitute.commentCount);
    substitute.bookmarkesCount = substitute.getIntent().getIntExtra("bookmarkes_count", substitute.bookmarkesCount);
    substitute.refererPageName = substitute.getIntent().getExtras() == null ? substitute.refererPageName : substitute.getIntent().getExtras().getString("refer", substitute.refererPageName);
  }
}
