/*
 * Decodes one page of AI users from a service 6, command "36" reply: a counted list of user
 * properties followed by a paging property. Each user property is converted through
 * AIProtocolTransfer, while the unconverted list is kept only for logging. The paging property
 * supplies hasMore and pageToken.
 */
package com.qiyukf.nimlib.biz.response.ai;

import com.qiyukf.nimlib.ai.AIProtocolTransfer;
import com.qiyukf.nimlib.ai.model.AIUser;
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
 * 分页获取机器人列表
 */
@Command(service = 0x06, command = "36")
public class GetAIUserByPageResponse extends Response2 {

    private List<AIUser> users;
    private boolean hasMore;
    private String pageToken;

    @Override
    public final PacketReader handle(PacketReader packetReader) throws Exception {
        int size = PacketCodec.readCount(packetReader);

        users = new ArrayList<>(size);
        // Holds every raw property, including those that fail conversion, so the log shows the
        // whole reply and not only the users kept.
        List<PacketProperty> propertyList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            PacketProperty property = PacketCodec.readProperty(packetReader);
            propertyList.add(property);

            AIUser user = AIProtocolTransfer.fromPropertyToAiUser(property);
            // Failed conversions are skipped, so users can be shorter than the count; with 5
            // entries and 1 failure, getUsers returns 4 users.
            if (user != null) {
                users.add(user);
            }
        }

        // Read only after all counted user properties, because the paging property follows them in
        // the body.
        PacketProperty pageQueryProperty = PacketCodec.readProperty(packetReader);
        // Only an integer of exactly 1 at tag 1 sets hasMore; 0 or any other value means there is
        // no further page.
        hasMore = pageQueryProperty.getInteger(1) == 1;
        pageToken = pageQueryProperty.getString(2);

        PacketHeader header = getHeader();
        if (header != null) {
            Logger2.log("************ GetAIUserByPageResponse begin ****************");
            Logger2.logPacket(header.getCommandId(), header.getHeaderType(), "code = " + getStatusCode());
            Logger2.logPacketField(header.getCommandId(), header.getHeaderType(), "propertyList", propertyList);
            Logger2.logPacketField(header.getCommandId(), header.getHeaderType(), "pageQueryProperty", pageQueryProperty);
            Logger2.log("************ GetAIUserByPageResponse end ****************");
        }
        return null;
    }

    public final List<AIUser> getUsers() {
        return users;
    }

    public final boolean isHasMore() {
        return hasMore;
    }

    public final String getPageToken() {
        return pageToken;
    }

}
