/*
 * Copies the launching Intent's extras into the @Autowired fields of VerificationCodeActivity when
 * ARouter calls inject with that activity. Each field keeps its current value when its key is
 * absent. String fields first check that the extras Bundle exists, while int and boolean fields
 * use the Intent's default-value getters. Keys are the annotation names, so from_where,
 * third_platform and third_code differ from their field names.
 */
package com.melritec.account.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VerificationCodeActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        VerificationCodeActivity substitute = (VerificationCodeActivity)target;
        // The null check on getExtras() is needed because getString is called on the Bundle
        // itself. getIntExtra and getBooleanExtra need no such check, because they return the
        // given default when there are no extras.
        substitute.account = substitute.getIntent().getExtras() == null ? substitute.account : substitute.getIntent().getExtras().getString("account", substitute.account);
        substitute.mobile = substitute.getIntent().getExtras() == null ? substitute.mobile : substitute.getIntent().getExtras().getString("mobile", substitute.mobile);
        // An absent key, or a value stored under another type, leaves countryCode unchanged. If
        // nothing set it before, it stays at 0.
        substitute.countryCode = substitute.getIntent().getIntExtra("countryCode", substitute.countryCode);
        substitute.challenge = substitute.getIntent().getExtras() == null ? substitute.challenge : substitute.getIntent().getExtras().getString("challenge", substitute.challenge);
        substitute.smsType = substitute.getIntent().getExtras() == null ? substitute.smsType : substitute.getIntent().getExtras().getString("smsType", substitute.smsType);
        substitute.password = substitute.getIntent().getExtras() == null ? substitute.password : substitute.getIntent().getExtras().getString("password", substitute.password);
        substitute.email = substitute.getIntent().getExtras() == null ? substitute.email : substitute.getIntent().getExtras().getString("email", substitute.email);
        substitute.show_tfa_switch = substitute.getIntent().getBooleanExtra("show_tfa_switch", substitute.show_tfa_switch);
        substitute.first_login_bind = substitute.getIntent().getBooleanExtra("first_login_bind", substitute.first_login_bind);
        substitute.mobileCanModify = substitute.getIntent().getBooleanExtra("mobileCanModify", substitute.mobileCanModify);
        // The extra is read under "from_where", not under the field name fromWhere.
        substitute.fromWhere = substitute.getIntent().getIntExtra("from_where", substitute.fromWhere);
        substitute.isHalfLogin = substitute.getIntent().getBooleanExtra("isHalfLogin", substitute.isHalfLogin);
        substitute.thirdPlatform = substitute.getIntent().getIntExtra("third_platform", substitute.thirdPlatform);
        substitute.thirdCode = substitute.getIntent().getExtras() == null ? substitute.thirdCode : substitute.getIntent().getExtras().getString("third_code", substitute.thirdCode);
    }
}
