// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): one piece of collected data (image, video) uploaded with the result.
package com.alipay.zoloz.toyger.blob.model;

public abstract class BlobElement {
    public String type;
    public byte[] data;
    public String name;
}
