/*
 * Tests the codec that cuts an incoming byte stream into frames and hands each decoded reply to
 * the consumer given at construction, here the received list. Requests are encoded by the same
 * codec, so each frame test is a round trip: frames split across writes or joined in one, a frame
 * with a bad length, and reads that run past the body. Two AI responses are also fed hand-built
 * bodies to check how they read their counts and property lists, and a reply's header is built
 * from a request's.
 */
package com.qiyukf.nimlib.push.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qiyukf.nimlib.ai.model.AIUser;
import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.biz.request.FlagTextRequest;
import com.qiyukf.nimlib.biz.response.Response2;
import com.qiyukf.nimlib.biz.response.ai.GetAIStreamChunksResponse;
import com.qiyukf.nimlib.biz.response.ai.GetAIUserByPageResponse;
import com.qiyukf.nimlib.push.packet.PacketHeader;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.packet.codec.PacketReader;
import com.qiyukf.nimlib.push.packet.core.PacketParseException;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinkPacketCodecTest {

    private final List<Response2.Raw> received = new ArrayList<>();
    /**
     * The codec's callback and the assertions share this list; JUnit makes a new instance for each
     * test, so it starts empty.
     */
    private final LinkPacketCodec codec = new LinkPacketCodec(received::add);

    /**
     * Encodes a request under the given serial into a whole frame, the same bytes the codec reads
     * back.
     */
    private byte[] frame(BaseRequest request, int serial) {
        return codec.encode(request.toMessage((short) serial)).toByteArray();
    }

    @Test
    public void framesAreCutAtTheirLengthWhateverTheReadsHold() throws Exception {
        byte[] first = frame(new FlagTextRequest(true, "hello"), 7);
        byte[] second = frame(new FlagTextRequest(false, "x"), 8);
        ByteBuffer both = ByteBuffer.allocate(first.length + second.length).put(first).put(second);

        // The first write holds only 5 bytes, too few for a frame, so nothing is delivered; the
        // second write carries the rest of the first frame and all of the second.
        codec.write(both, 0, 5, "test");
        assertTrue(received.isEmpty());
        codec.write(both, 5, both.capacity() - 5, "test");

        assertEquals(2, received.size());
        Response2.Raw raw = received.get(0);
        // FlagTextRequest goes out as service 3, command 3, and the serial 7 comes back as the ack
        // id.
        assertEquals(3, raw.header.getServiceId());
        assertEquals(3, raw.header.getCommandId());
        assertEquals(7, raw.ackId);
        // text goes before the flag
        assertEquals("hello", raw.body.getString());
        assertTrue(raw.body.getBoolean());
        assertEquals(8, received.get(1).ackId);
    }

    @Test
    public void aFrameWithABadLengthIsDroppedAndTheNextOneStillReads() throws Exception {
        // A frame declaring length 2 is dropped without delivering anything, and the codec stays
        // in step so the next frame is still read.
        ByteBuffer bad = ByteBuffer.allocate(8).putInt(2).putInt(0);
        codec.write(bad, 0, 8, "test");
        assertTrue(received.isEmpty());

        byte[] good = frame(new FlagTextRequest(true, "ok"), 1);
        codec.write(ByteBuffer.wrap(good), 0, good.length, "test");
        assertEquals(1, received.size());
        assertEquals("ok", received.get(0).body.getString());
    }

    @Test
    public void readingPastTheBodyFails() {
        // The string declares 10 bytes but only one follows, so getString throws instead of
        // returning a short string.
        Packet packet = new Packet().putShort(10).put((byte) 'a');
        try {
            new PacketReader(packet.toByteArray()).getString();
            fail();
        } catch (PacketParseException expected) {
        }
        try {
            // A negative count of -1 is refused by readCount.
            PacketCodec.readCount(new PacketReader(new Packet().putInt(-1).toByteArray()));
            fail();
        } catch (PacketParseException expected) {
        }
    }

    @Test
    public void responsesReadTheirLists() throws Exception {
        PacketProperty agent = new PacketProperty();
        agent.put(1, "agent-1");
        agent.put(3, "Helper");
        // Field 12 holds the model config as JSON, and its prompt_keys value is itself a JSON
        // string holding an array.
        agent.put(12, "{\"model\":\"m\",\"prompt_keys\":\"[\\\"a\\\",\\\"b\\\"]\"}");
        PacketProperty page = new PacketProperty();
        page.put(1, 1);
        page.put(2, "token-2");
        GetAIUserByPageResponse users = new GetAIUserByPageResponse();
        // The body is the count 1, then the agent's properties, then the paging properties.
        users.handle(new PacketReader(new Packet().putInt(1).put(agent).put(page).toByteArray()));
        AIUser user = users.getUsers().get(0);
        assertEquals("agent-1", user.getAccount());
        assertEquals("m", user.getModelConfig().getModel());
        assertEquals(List.of("a", "b"), user.getModelConfig().getPromptKeys());
        // unset numbers keep the config's defaults
        assertEquals(2048, user.getModelConfig().getMaxTokens());

        PacketProperty chunk = new PacketProperty();
        chunk.put(1, "r1");
        chunk.put(2, "text");
        chunk.put(3, 0);
        PacketProperty noIndex = new PacketProperty();
        noIndex.put(1, "r1");
        GetAIStreamChunksResponse chunks = new GetAIStreamChunksResponse();
        // Before handle the chunk list is null, not empty.
        assertNull(chunks.getChunks());
        // Two chunk entries are sent but one comes out: the entry without field 3 is left out.
        chunks.handle(new PacketReader(new Packet().putInt(2).put(chunk).put(noIndex).toByteArray()));
        assertEquals(1, chunks.getChunks().size());
    }

    @Test
    public void aReplyCarriesTheHeaderStatus() {
        PacketHeader header = new PacketHeader((byte) 6, (byte) 35, (short) 3, (short) 404);
        // create sets ack id 9 on the reply's header while the given header still reads 3, so that
        // header is left as it was; a null header gives null.
        Response2.Raw raw = Response2.Raw.create(header, (short) 9);
        assertEquals(9, raw.header.getAckId());
        assertEquals(3, header.getAckId());
        assertNull(Response2.Raw.create(null, (short) 1));
    }
}
