package com.melritec.android.mdaccount.export.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The account settings module as an ARouter provider (/account/setting/service).
 */
public interface AccountSettingService extends IProvider {
}
