package com.melritec.common.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.dataCenter.base.DataCenterBase;

/** The account's unit-trust (fund) holdings: a listener hears each change (the fund redeem page). */
public interface UTService extends IProvider {

    void register(DataCenterBase.DataUpdateListener listener);

    void unregister(DataCenterBase.DataUpdateListener listener);
}
