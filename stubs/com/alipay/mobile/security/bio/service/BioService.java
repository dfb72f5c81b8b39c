// Stand-in for the ZOLOZ biometrics framework (not served by a registry; its engines are native): a service the service manager creates and hands out.
package com.alipay.mobile.security.bio.service;

public abstract class BioService {
    protected BioServiceManager serviceManager;

    public void onCreate(BioServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }
}
