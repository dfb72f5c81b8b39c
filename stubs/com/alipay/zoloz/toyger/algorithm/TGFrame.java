// Stand-in for the ZOLOZ face SDK (toyger engine and device layer; native, not served): a frame handed to the toyger engine.
package com.alipay.zoloz.toyger.algorithm;

import java.nio.ByteBuffer;

public class TGFrame {
    public ByteBuffer rgbData;
    public int width;
    public int height;
    public int rotation;
}
