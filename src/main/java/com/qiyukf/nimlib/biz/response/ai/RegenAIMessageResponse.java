/*
 * Handles service 6, command "40" replies without reading the body; handle only logs the status
 * code when a header has been set, then returns null.
 */
package com.qiyukf.nimlib.biz.response.ai;

import com.qiyukf.nimlib.biz.response.Command;
import com.qiyukf.nimlib.biz.response.Response2;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.push.packet.PacketHeader;
import com.qiyukf.nimlib.push.packet.codec.PacketReader;

@Command(service = 0x06, command = "40")
public class RegenAIMessageResponse extends Response2 {

    @Override
    public final PacketReader handle(PacketReader packetReader) throws Exception {
        // Nothing is read from packetReader, so the reader passed in is left where it was.
        PacketHeader header = getHeader();
        if (header != null) {
            Logger2.log("************ RegenAIMessageResponse begin ****************");
            Logger2.logPacket(header.getCommandId(), header.getHeaderType(), "code = " + getStatusCode());
            Logger2.log("************ RegenAIMessageResponse end ****************");
        }
        return null;
    }
}
