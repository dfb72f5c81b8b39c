/*
 * Channel that accepts length bytes of buffer starting at offset.
 */
package stream;

import java.io.IOException;

public interface ByteSink extends Channel {
    void writeBytes(byte[] buffer, int offset, int length) throws IOException;
}
