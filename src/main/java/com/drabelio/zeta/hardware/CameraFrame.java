/*
 * Wraps one preview frame's NV21 bytes together with its size. ByteBuffer.wrap shares the array,
 * so later writes to that array show through the buffer.
 */
package com.drabelio.zeta.hardware;

import java.nio.ByteBuffer;

/**
 * One NV21 preview frame.
 */
public class CameraFrame {
    private final ByteBuffer buffer;
    private final int width;
    private final int height;

    public CameraFrame(byte[] data, int width, int height) {
        this.buffer = ByteBuffer.wrap(data);
        this.width = width;
        this.height = height;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
