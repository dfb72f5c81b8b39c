/*
 * Copies the two string extras from the launching intent into DealFundActivity's routed fields
 * when the router injects a target. If the intent has no extras bundle or lacks a key, the field
 * keeps its initialized value.
 */
package com.melritec.market.mvp.ui.activity.fund;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DealFundActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        DealFundActivity substitute = (DealFundActivity)target;
        // getString with a default returns the current field value when the key is absent, so the
        // defaults "" and "1" survive a missing extra.
        substitute.mCounterId = substitute.getIntent().getExtras() == null ? substitute.mCounterId : substitute.getIntent().getExtras().getString("counter_id", substitute.mCounterId);
        substitute.mFundDealType = substitute.getIntent().getExtras() == null ? substitute.mFundDealType : substitute.getIntent().getExtras().getString("dealType", substitute.mFundDealType);
    }
}
