/*
 * Stand-in for the server end of the app's main push socket (WSManager), which can't be had: a
 * WebSocket server on a free localhost port (the HTTP stand-in can't upgrade a connection) that
 * sends each push {"topic": ..., "data": ...} to every socket connected to it. BackendServer starts
 * it and points the main socket's hosts (ApiConstant.WS_URL_CN / WS_URL_GLOBAL) at it.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

final class PushSocket implements Closeable {
    private static final String KEY_SUFFIX = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket server;
    private final List<OutputStream> clients = new CopyOnWriteArrayList<>();

    PushSocket() throws IOException {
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
        push.add("data", data);
        byte[] payload = push.toString().getBytes(StandardCharsets.UTF_8);
        for (OutputStream out : clients) {
            try {
                write(out, 0x1, payload);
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

    /** The upgrade, then the app's frames until it closes (it sends none the server acts on). */
    private void serve(Socket socket) {
        OutputStream out = null;
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            out = s.getOutputStream();
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase(Locale.ROOT).startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (key == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + KEY_SUFFIX).getBytes(StandardCharsets.US_ASCII)));
            synchronized (out) {
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            clients.add(out);
            DataInputStream frames = new DataInputStream(in);
            while (true) {
                int first = frames.readUnsignedByte();
                int second = frames.readUnsignedByte();
                long length = second & 0x7F;
                if (length == 126) {
                    length = frames.readUnsignedShort();
                } else if (length == 127) {
                    length = frames.readLong();
                }
                frames.readFully(new byte[(int) length + ((second & 0x80) != 0 ? 4 : 0)]);
                int opcode = first & 0x0F;
                if (opcode == 0x8) {
                    write(out, 0x8, new byte[0]);
                    return;
                }
                if (opcode == 0x9) {
                    write(out, 0xA, new byte[0]);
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

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new EOFException();
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static void write(OutputStream out, int opcode, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xFF);
            } else {
                out.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    out.write((int) (((long) payload.length >> shift) & 0xFF));
                }
            }
            out.write(payload);
            out.flush();
        }
    }
}
