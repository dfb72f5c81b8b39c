// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): the blob element the SDK creates.
package com.alipay.zoloz.toyger.blob.model;

public class BlobElementImpl extends BlobElement {
}
