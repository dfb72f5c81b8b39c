/*
 * A singleton that holds at most one channel. connect closes the old channel, resets the codec,
 * opens a new one and installs a handler: bytes read go to the codec, which calls onPacket for
 * each decoded packet, and a close or error fails every pending call. send gives each request a
 * serial, records its Call and writes the encoded frame. onPacket builds the response class
 * registered for the packet's ids and lets it parse the body. It then completes the Call whose
 * serial equals the ack id, or gives the response to every notify listener.
 */
package com.qiyukf.nimlib.push;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.biz.response.Command;
import com.qiyukf.nimlib.biz.response.Response2;
import com.qiyukf.nimlib.biz.response.ai.AIAgentChatNotify;
import com.qiyukf.nimlib.biz.response.ai.AIAgentChatResponse;
import com.qiyukf.nimlib.biz.response.ai.AIAgentStreamCallNotify;
import com.qiyukf.nimlib.biz.response.ai.GetAIStreamChunksResponse;
import com.qiyukf.nimlib.biz.response.ai.GetAIUserByPageResponse;
import com.qiyukf.nimlib.biz.response.ai.RegenAIMessageResponse;
import com.qiyukf.nimlib.biz.response.ai.StopAIStreamResponse;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.net.socket.channel.Channel;
import com.qiyukf.nimlib.net.socket.channel.ChannelFuture;
import com.qiyukf.nimlib.net.socket.channel.ChannelPipeline;
import com.qiyukf.nimlib.net.websocket.ChannelBuilder;
import com.qiyukf.nimlib.push.link.WebSocketLinkNextCache;
import com.qiyukf.nimlib.push.net.LinkPacketCodec;
import com.qiyukf.nimlib.push.net.lbs.LbsLink;
import com.qiyukf.nimlib.push.packet.codec.PacketReader;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The link to the IM server: connects to the current LinkNext address over WebSocket, sends
 * requests, matches replies to them by serial and hands server pushes to the listeners.
 */
public final class PushClient {

    private static final PushClient instance = new PushClient();

    /** The response class of each "service:command". */
    private static final Map<String, Class<? extends Response2>> RESPONSES = new HashMap<>();

    static {
        // Keys use the command parsed to int, so "05" and "5" both give "service:5", matching the
        // lookup in newResponse. A duplicate key keeps the class listed last. A listed class
        // without @Command throws here and fails class loading.
        for (Class<? extends Response2> type : List.of(AIAgentChatResponse.class, AIAgentChatNotify.class,
                AIAgentStreamCallNotify.class, GetAIStreamChunksResponse.class, GetAIUserByPageResponse.class,
                RegenAIMessageResponse.class, StopAIStreamResponse.class)) {
            Command command = type.getAnnotation(Command.class);
            for (String cid : command.command()) {
                RESPONSES.put(command.service() + ":" + Integer.parseInt(cid), type);
            }
        }
    }

    private final ChannelBuilder builder = new ChannelBuilder().setTimeout(10_000);
    /**
     * The codec calls onPacket once per complete packet; it is reset on each connect.
     */
    private final LinkPacketCodec codec = new LinkPacketCodec(this::onPacket);
    /**
     * Keyed by serial; an entry leaves only on its reply or when the link closes or fails, not
     * when await times out.
     */
    private final Map<Short, Call> pending = new ConcurrentHashMap<>();
    private final List<Consumer<Response2>> notifyListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile and read once into a local by send and disconnect, so a concurrent disconnect
     * cannot null it in the middle of use.
     */
    private volatile Channel channel;
    private volatile LbsLink link;
    /**
     * Serial and fail count are guarded by this object's lock.
     */
    private short serial;
    private int tcpLinkFailCount;

    public static PushClient getInstance() {
        return instance;
    }

    public synchronized void resetTcpLinkFailCount() {
        tcpLinkFailCount = 0;
    }

    public synchronized int getTcpLinkFailCount() {
        return tcpLinkFailCount;
    }

    public void addNotifyListener(Consumer<Response2> listener) {
        notifyListeners.add(listener);
    }

    /**
     * Connects to the cache's current link and waits up to timeoutMillis; a failure moves the
     * cache on to its next link.
     */
    public boolean connect(long timeoutMillis) throws InterruptedException {
        LbsLink target = WebSocketLinkNextCache.getInstance().getCurrentLink();
        // With no link to try, nothing is closed and the fail count is unchanged.
        if (target == null) {
            return false;
        }
        disconnect();
        // Drops bytes left from the old link, so the new link's first frame is not joined onto a
        // partial one.
        codec.reset();
        ChannelFuture future = builder.open(target, null);
        Channel opened = future.channel();
        // The pipeline completes the connect future whether or not a handler is set yet; the
        // handler adds only cache bookkeeping, data flow and failing of pending calls.
        opened.getPipeline().setHandler(new ChannelPipeline.Handler() {
            @Override
            public void onActive() {
                WebSocketLinkNextCache.getInstance().onLinkNextConnectSucceed(target.host, target.port);
            }

            @Override
            public void onRead(ByteBuffer data) {
                // Only the unread part of the buffer goes to the codec, along with the target's
                // string form.
                codec.write(data, data.position(), data.remaining(), target.toString());
            }

            @Override
            public void onClosed() {
                // Every waiting call completes with 1000 and the cause.
                failPending(new IllegalStateException("link closed"));
            }

            @Override
            public void onException(Throwable cause) {
                failPending(cause);
            }
        });
        // Published before the wait, so the fields name this link while it connects.
        channel = opened;
        link = target;
        // True only if the future finished in time and succeeded; a timeout or failure falls
        // through.
        if (future.await(timeoutMillis) && future.isSuccess()) {
            return true;
        }
        // The failure path closes the channel, counts the failure and moves the cache on, so three
        // failed connects with no reset leave getTcpLinkFailCount at 3.
        disconnect();
        synchronized (this) {
            tcpLinkFailCount++;
        }
        WebSocketLinkNextCache.getInstance().onLinkNextConnectFailed(target);
        return false;
    }

    public void disconnect() {
        Channel current = channel;
        // Cleared before closing, so a concurrent send finds no channel and completes with 1000.
        channel = null;
        if (current != null) {
            current.close();
        }
    }

    public LbsLink getLink() {
        return link;
    }

    /**
     * Sends the request; its Call completes with the reply, or with 1000 when there is no link.
     */
    public Call send(BaseRequest request) {
        Call call = new Call();
        Channel current = channel;
        if (current == null) {
            // The returned Call is already done, so a callback set on it later runs at once.
            call.complete(1000, null, new IllegalStateException("not connected"));
            return call;
        }
        short id;
        synchronized (this) {
            // Wraps from 32767 back to 1 and skips 0, since ack id 0 marks a push in onPacket; for
            // example 32766 → 32767 → 1.
            serial = (short) (serial == Short.MAX_VALUE ? 1 : serial + 1);
            id = serial;
        }
        // Registered before writing, so a fast reply finds its Call. A serial reused after a wrap
        // replaces any still-pending entry.
        pending.put(id, call);
        byte[] frame = codec.encode(request.toMessage(id)).toByteArray();
        // The write future is not watched, so the Call completes only from a reply or from the
        // link closing or failing.
        current.getTransport().write(ByteBuffer.wrap(frame), current.newFuture(request));
        return call;
    }

    private void onPacket(Response2.Raw raw) {
        Response2 response = newResponse(raw);
        try {
            // A parse error is logged and the code is forced to 1000, so the caller sees a failure
            // rather than a half-read reply.
            response.handle(raw.body);
        } catch (Exception e) {
            Logger2.e("PushClient", "bad packet " + raw + ": " + e);
            response.setCode(1000);
        }
        // A reply is removed on first match, so a second packet with the same ack id, or one with
        // no waiting call, goes to the listeners as a push.
        Call call = raw.ackId == 0 ? null : pending.remove((short) raw.ackId);
        if (call != null) {
            // A forced 1000 is passed on as is; otherwise the caller gets the server's status
            // code.
            call.complete(response.getCode() == 1000 ? 1000 : response.getStatusCode(), response, null);
        } else {
            for (Consumer<Response2> listener : notifyListeners) {
                listener.accept(response);
            }
        }
    }

    private static Response2 newResponse(Response2.Raw raw) {
        // An unregistered service and command pair gets a BodyResponse that keeps the raw body.
        Class<? extends Response2> type = RESPONSES.get(raw.header.getServiceId() + ":" + raw.header.getCommandId());
        Response2 response;
        try {
            // The class needs a no-arg constructor that reflection can call; any reflective
            // failure also falls back to BodyResponse.
            response = type == null ? new BodyResponse() : type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            response = new BodyResponse();
        }
        response.setHeader(raw.header);
        response.setAckId(raw.ackId);
        return response;
    }

    private void failPending(Throwable cause) {
        // remove returns null when onPacket took the entry first, so each Call is completed once.
        for (Short id : pending.keySet()) {
            Call call = pending.remove(id);
            if (call != null) {
                call.complete(1000, null, cause);
            }
        }
    }

    /**
     * A reply no response class reads: its body is kept for the caller.
     */
    public static final class BodyResponse extends Response2 {
        private PacketReader body;

        @Override
        public PacketReader handle(PacketReader packetReader) {
            body = packetReader;
            return packetReader;
        }

        public PacketReader getBody() {
            return body;
        }
    }

    /**
     * The pending outcome of one request.
     */
    public static final class Call {
        private RequestCallbackWrapper<Object> callback;
        private boolean done;
        private int code;
        private Response2 response;
        private Throwable cause;

        @SuppressWarnings("unchecked")
        public synchronized void setCallback(RequestCallbackWrapper<?> callback) {
            this.callback = (RequestCallbackWrapper<Object>) callback;
            // A callback set after completion runs at once on the setter's thread; otherwise it
            // runs from complete on the thread that completes the Call. Either way it runs while
            // holding this Call's lock.
            if (done) {
                this.callback.onResult(code, response, cause);
            }
        }

        synchronized void complete(int code, Response2 response, Throwable cause) {
            // The first completion wins, so a reply arriving after failPending is ignored.
            if (done) {
                return;
            }
            this.done = true;
            this.code = code;
            this.response = response;
            this.cause = cause;
            // Wakes every thread blocked in await.
            notifyAll();
            if (callback != null) {
                callback.onResult(code, response, cause);
            }
        }

        /**
         * Waits for the reply; 408 when none came in time.
         */
        public synchronized int await(long timeoutMillis) throws InterruptedException {
            // The loop re-checks the deadline after every wake. max(1, …) avoids wait(0), which
            // would block with no limit. With a timeout of 0 the loop is skipped and 408 is
            // returned unless the Call is already done.
            long end = System.currentTimeMillis() + timeoutMillis;
            while (!done && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            // Returning 408 leaves the Call pending, so a later reply still completes it and
            // reaches its callback.
            return done ? code : 408;
        }

        /**
         * Stays null when the Call failed for lack of a link or because the link closed or failed.
         */
        public synchronized Response2 getResponse() {
            return response;
        }
    }
}
