// Stand-in for the xMedia vision engine (native, not served): a camera frame in NV21.
package com.ant.phone.xmedia.params;

public class NV21Frame {
    public final byte[] data;
    public final int width;
    public final int height;

    public NV21Frame(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
