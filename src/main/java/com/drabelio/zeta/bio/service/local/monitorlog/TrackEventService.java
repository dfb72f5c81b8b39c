/*
 * Declares an abstract bio service for behavior tracking. Subclasses receive the service manager
 * through onCreate and implement logBehavior to record an event with its page, level, business
 * code and type, and a parameter map.
 */
package com.drabelio.zeta.bio.service.local.monitorlog;

import com.alipay.biometrics.common.annotation.NotProguard;
import com.alipay.mobile.security.bio.service.BioService;
import com.alipay.mobile.security.bio.service.BioServiceManager;

import java.util.Map;

/**
 * @ClassName:TrackEventService
 * @Description:服务埋点日志服务抽象类
 */
@NotProguard
public abstract class TrackEventService extends BioService {
    /**
     * Shared log tag that subclasses use for their diagnostic messages.
     */
    protected static final String TAG = "Track";

    @Override
    public void onCreate(BioServiceManager serviceManager) {
        super.onCreate(serviceManager);
    }

    /**
     * 记录用户行为日志
     *
     * @param event   事件名称
     * @param levelId 事件等级
     * @param params  事件参数
     */
    public abstract void logBehavior(String event, String page, int levelId, String bizCode, String bizType, Map<String, String> params);

}
