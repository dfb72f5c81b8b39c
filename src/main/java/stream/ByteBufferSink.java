/*
 * Channel that accepts data as a ByteBuffer; writes may throw IOException.
 */
package stream;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface ByteBufferSink extends Channel {
    void writeBuffer(ByteBuffer byteBuffer) throws IOException;
}
