package frame;

/**
 * A camera frame as the document scan passes it on: pixels (format 0 = NV21), size and rotation.
 */
public class FrameData {
    public byte[] data;
    public int width;
    public int height;
    public int format;
    public int rotation;

    /** A copy that owns its pixels, so the camera may reuse its buffer. */
    public FrameData copy() {
        FrameData copy = new FrameData();
        copy.data = data == null ? null : data.clone();
        copy.width = width;
        copy.height = height;
        copy.format = format;
        copy.rotation = rotation;
        return copy;
    }
}
