/*
 * Keeps the state for reading one frame: a 4-byte buffer, two counters and an opcode, where -1
 * means unset.
 */
package com.qiyukf.nimlib.push.net;

public class FrameParser {
    protected final byte[] buffer = new byte[4];
    protected int position = 0;
    protected int bytesRead = 0;
    protected int opcode;

    public FrameParser() {
        this.reset();
    }

    public final void reset() {
        this.opcode = -1;
        this.position = 0;
        this.bytesRead = 0;
    }
}
