/*
 * Handles service 4, command "30" packets by reading one PacketProperty from the body and storing
 * it for getProperty. If a header has been set, the status code and the property are logged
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

@Command(service = 0x04, command = "30")
public class AIAgentStreamCallNotify extends Response2 {

    private PacketProperty property;

    @Override
    public final PacketReader handle(PacketReader packetReader) throws Exception {
        // Read before the header check, so the property is kept even when no header is present and
        // logging is skipped.
        property = PacketCodec.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger2.log("************ AIAgentStreamCallNotify begin ****************");
            Logger2.logPacket(header.getCommandId(), header.getHeaderType(), "code = " + getStatusCode());
            Logger2.logPacketField(header.getCommandId(), header.getHeaderType(), "property", property);
            Logger2.log("************ AIAgentStreamCallNotify end ****************");
        }
        return null;
    }

    /**
     * Null until handle has run; afterwards it returns the property read from the body.
     */
    public final PacketProperty getProperty() {
        return property;
    }

}
