/*
 * Stand-in for the server end of the app's main push socket (WSManager), which can't be had: a
 * WebSocket server on a free localhost port (the HTTP stand-in can't upgrade a connection) that
 * sends each push {"topic": ..., "type": ..., "data": ...} to every socket connected to it, through the IM
 * stand-in's WebSocket helpers (ImServerStub). BackendServer starts it and points the main
 * socket's hosts (ApiConstant.WS_URL_CN / WS_URL_GLOBAL) at it, and the live rooms' socket's
 * (LiveWSManager, LIVE_WS_URL*), which reads a push's "type". It answers the requests the app sends over
 * the main socket (QuoteWsRequest) through the backend's socket routes.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qiyukf.stub.ImServerStub;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

final class PushSocket implements Closeable {
    private final ServerSocket server;
    private final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    private final BackendServer backend;

    PushSocket(BackendServer backend) throws IOException {
        this.backend = backend;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread client = new Thread(() -> serve(socket), "push-socket-client");
                    client.setDaemon(true);
                    client.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-socket");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    String url() {
        return "ws://127.0.0.1:" + server.getLocalPort();
    }

    int connections() {
        return clients.size();
    }

    /** Sends one push to every connected socket. */
    void push(String topic, JsonElement data) {
        JsonObject push = new JsonObject();
        push.addProperty("topic", topic);
        push.addProperty("type", topic);
        push.add("data", data);
        byte[] payload = push.toString().getBytes(StandardCharsets.UTF_8);
        for (OutputStream out : clients) {
            try {
                ImServerStub.writeFrame(out, 0x1, payload);
            } catch (IOException e) {
                clients.remove(out);
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (OutputStream out : clients) {
            out.close();
        }
        clients.clear();
    }

    /** The upgrade, then the app's frames until it closes: requests are answered, pings ponged. */
    private void serve(Socket socket) {
        OutputStream out = null;
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            out = s.getOutputStream();
            String key = null;
            for (String line = ImServerStub.readLine(in); !line.isEmpty(); line = ImServerStub.readLine(in)) {
                if (line.toLowerCase(Locale.ROOT).startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (key == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            ImServerStub.acceptUpgrade(out, key);
            clients.add(out);
            DataInputStream frames = new DataInputStream(in);
            while (true) {
                ImServerStub.Frame frame = ImServerStub.readFrame(frames);
                int opcode = frame.opcode;
                String answer = opcode == 0x1 ? backend.answerSocket(new String(frame.payload, StandardCharsets.UTF_8)) : null;
                if (answer != null) { // a request (BackendServer.socketRoute): its answer goes back to this socket
                    ImServerStub.writeFrame(out, 0x1, answer.getBytes(StandardCharsets.UTF_8));
                }
                if (opcode == 0x8) {
                    ImServerStub.writeFrame(out, 0x8, new byte[0]);
                    return;
                }
                if (opcode == 0x9) {
                    ImServerStub.writeFrame(out, 0xA, new byte[0]);
                }
            }
        } catch (Exception e) {
            // the app went away
        } finally {
            if (out != null) {
                clients.remove(out);
            }
        }
    }
}
