/*
 * Decodes a counted list of PacketProperty entries from a service 6, command "39" reply and keeps
 * them in raw form; getChunks converts them into AIStreamChunk objects on each call. The raw list
 * is logged only when a header is set.
 */
package com.qiyukf.nimlib.biz.response.ai;

import com.qiyukf.nimlib.ai.stream.AIStreamChunk;
import com.qiyukf.nimlib.biz.response.Command;
import com.qiyukf.nimlib.biz.response.Response2;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.push.packet.PacketHeader;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;
import com.qiyukf.nimlib.push.net.PacketCodec;
import com.qiyukf.nimlib.push.packet.codec.PacketReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取流式数据块
 */
@Command(service = 0x06, command = "39")
public class GetAIStreamChunksResponse extends Response2 {

    private List<PacketProperty> chunks;

    @Override
    public final PacketReader handle(PacketReader packetReader) throws Exception {
        // The count comes before the entries and exactly that many properties are read; a negative
        // count makes the ArrayList constructor throw IllegalArgumentException.
        int size = PacketCodec.readCount(packetReader);

        chunks = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            PacketProperty property = PacketCodec.readProperty(packetReader);
            chunks.add(property);
        }

        PacketHeader header = getHeader();
        if (header != null) {
            Logger2.log("************ GetAIStreamChunksResponse begin ****************");
            Logger2.logPacket(header.getCommandId(), header.getHeaderType(), "code = " + getStatusCode());
            Logger2.logPacketField(header.getCommandId(), header.getHeaderType(), "propertyList", chunks);
            Logger2.log("************ GetAIStreamChunksResponse end ****************");
        }
        return null;
    }

    public final List<AIStreamChunk> getChunks() {
        // Null means handle has not run; an empty non-null list means the reply held zero entries
        // or none of them converted.
        if (chunks == null) {
            return null;
        }

        // A fresh list is built on every call, so callers may change it without touching the
        // stored raw properties.
        List<AIStreamChunk> tmp = new ArrayList<>();
        for (PacketProperty property : chunks) {
            AIStreamChunk chunk = AIStreamChunk.fromProperty(property);
            // Entries for which fromProperty returns null are dropped, so three raw properties
            // with one failed conversion give a list of two.
            if (chunk != null) {
                tmp.add(chunk);
            }
        }
        return tmp;
    }
}
