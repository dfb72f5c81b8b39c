/*
 * Handles service 4, command "26" packets by reading one PacketProperty from the body and keeping
 * it for getProperty. When a header has been set, it also logs the status code and the property
 * between begin and end markers.
 */
package com.qiyukf.nimlib.biz.response.ai;

import com.qiyukf.nimlib.biz.response.Command;
import com.qiyukf.nimlib.biz.response.Response2;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.push.packet.PacketHeader;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;
import com.qiyukf.nimlib.push.net.PacketCodec;
import com.qiyukf.nimlib.push.packet.codec.PacketReader;

@Command(service = 0x04, command = "26")
public class AIAgentChatNotify extends Response2 {

    private PacketProperty property;

    @Override
    public final PacketReader handle(PacketReader packetReader) throws Exception {
        // The property is read before the header check, so it is stored even when no header is set
        // and nothing gets logged.
        property = PacketCodec.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger2.log("************ AIAgentChatNotify begin ****************");
            Logger2.logPacket(header.getCommandId(), header.getHeaderType(), "code = " + getStatusCode());
            Logger2.logPacketField(header.getCommandId(), header.getHeaderType(), "property", property);
            Logger2.log("************ AIAgentChatNotify end ****************");
        }
        return null;
    }

    /**
     * Null until handle has run; after that it holds whatever PacketCodec.readProperty returned.
     */
    public final PacketProperty getProperty() {
        return property;
    }
}
