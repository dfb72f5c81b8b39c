package com.qiyukf.nimlib.biz;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.push.PushClient;
import com.qiyukf.nimlib.push.packet.codec.Packet;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a diagnosis task (a DIG of a host name, ...) for the server to run, as JSON under service
 * 21, command 1.
 */
public final class BizSender {

    public static PushClient.Call send(Map<String, Object> info) {
        final String json = new JSONObject(info).toString();
        return PushClient.getInstance().send(new BaseRequest() {
            @Override
            public Packet buildPacket() {
                return new Packet().put(json);
            }

            @Override
            public byte getServiceId() {
                return 21;
            }

            @Override
            public byte getCommandId() {
                return 1;
            }
        });
    }
}
