// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): the collection section of the server's face configuration.
package com.alipay.zoloz.zface.beans;

public class Coll {
    public String cameraParamsTypeAndroid = "";
    public int videoWidth;
    public int videoHeight;
    public int videoBitrate = 1000000;
    public int videoFrameInterval = 1;
    private int falconCollectTime;
    private String acType = "";

    public int getFalconCollectTime() {
        return falconCollectTime;
    }

    public void setFalconCollectTime(int falconCollectTime) {
        this.falconCollectTime = falconCollectTime;
    }

    public String getAcType() {
        return acType;
    }

    public void setAcType(String acType) {
        this.acType = acType;
    }
}
