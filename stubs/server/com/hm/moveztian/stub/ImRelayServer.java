/* Stand-in for the IM (chat) server that the app's UDP client ConnectionManager talks to: signs clients in, relays messages between them, acknowledges by fingerprint and keeps messages for offline recipients (protocol: see Protocal in the app). Plain JDK, 127.0.0.1 only. */
package com.hm.moveztian.stub;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UDP relay for the chat client. Each datagram is one flat JSON object:
 * type 0 login (from=account, dataContent=password) → type 1 reply (code 0, dataContent=IM id);
 * type 2 message (from, to=recipient IM id, fp, dataContent, appid, myAppid) → relayed to the
 * signed-in recipient or kept offline, and acknowledged to the sender with type 4 (fp);
 * type 4 from the recipient (to=sender IM id, fp) is forwarded to the sender; type 3 logout;
 * type 5 error (code, dataContent, fp) for a message from a client that is not signed in.
 * IM ids are the accounts unless {@link #mapImId} links them.
 */
public class ImRelayServer {
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_LOGIN_RESPONSE = 1;
    public static final int TYPE_DATA = 2;
    public static final int TYPE_LOGOUT = 3;
    public static final int TYPE_ACK = 4;
    public static final int TYPE_ERROR = 5;
    /** Error code: the sender is not signed in */
    public static final int ERROR_NOT_LOGIN = 301;

    /** A message kept for a recipient who was not signed in */
    public static final class OfflineMessage {
        public final String fp;
        /** sender's IM id */
        public final String from;
        /** recipient's IM id as addressed */
        public final String to;
        /** Base64 body */
        public final String dataContent;
        /** recipient's appid */
        public final String appid;
        /** sender's appid */
        public final String myAppid;
        public final long time;

        OfflineMessage(String fp, String from, String to, String dataContent, String appid, String myAppid, long time) {
            this.fp = fp;
            this.from = from;
            this.to = to;
            this.dataContent = dataContent;
            this.appid = appid;
            this.myAppid = myAppid;
            this.time = time;
        }
    }

    /** account → address of its signed-in client */
    private final Map<String, SocketAddress> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> imIdToAccount = new ConcurrentHashMap<>();
    private final Map<String, String> accountToImId = new ConcurrentHashMap<>();
    /** recipient account → kept messages */
    private final Map<String, List<OfflineMessage>> offline = new HashMap<>();
    private DatagramSocket socket;

    /** Binds 127.0.0.1:port (0 picks a free port) and starts the receive thread. */
    public synchronized void start(int port) throws IOException {
        if (socket != null) {
            return;
        }
        final DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        socket = s;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                receiveLoop(s);
            }
        }, "im-relay");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        sessions.clear();
    }

    public synchronized int getPort() {
        return socket == null ? -1 : socket.getLocalPort();
    }

    /** Links a user's IM id to the account the client signs in with. */
    public void mapImId(String imId, String account) {
        imIdToAccount.put(imId, account);
        accountToImId.put(account, imId);
    }

    /** Whether the account (or IM id) has a signed-in client. */
    public boolean isOnline(String id) {
        return sessions.containsKey(accountOf(id));
    }

    /** Removes and returns the messages kept for the account (or IM id), oldest first. */
    public synchronized List<OfflineMessage> takeOffline(String account) {
        List<OfflineMessage> list = offline.remove(accountOf(account));
        return list == null ? new ArrayList<OfflineMessage>() : list;
    }

    private String accountOf(String id) {
        String account = id == null ? null : imIdToAccount.get(id);
        return account != null ? account : id;
    }

    private String imIdOf(String account) {
        String imId = accountToImId.get(account);
        return imId != null ? imId : account;
    }

    private synchronized void keepOffline(String account, OfflineMessage message) {
        List<OfflineMessage> list = offline.get(account);
        if (list == null) {
            list = new ArrayList<>();
            offline.put(account, list);
        }
        for (OfflineMessage m : list) {
            // a resend of a message already kept
            if (m.fp != null && m.fp.equals(message.fp)) {
                return;
            }
        }
        list.add(message);
    }

    private void receiveLoop(DatagramSocket s) {
        byte[] buf = new byte[65507];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                if (s.isClosed()) {
                    return;
                }
                continue;
            }
            try {
                handle(s, parse(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)),
                        packet.getSocketAddress());
            } catch (RuntimeException e) {
                // malformed datagram: ignored
            }
        }
    }

    private void handle(DatagramSocket s, Map<String, Object> m, SocketAddress address) {
        int type = m.get("type") instanceof Number ? ((Number) m.get("type")).intValue() : -1;
        String from = str(m, "from");
        String fp = str(m, "fp");
        switch (type) {
            case TYPE_LOGIN: {
                Map<String, Object> reply = packet(TYPE_LOGIN_RESPONSE);
                reply.put("to", from);
                if (isEmpty(from) || isEmpty(str(m, "dataContent"))) {
                    reply.put("code", 1);
                    reply.put("dataContent", "");
                } else {
                    sessions.put(from, address);
                    reply.put("code", 0);
                    reply.put("dataContent", imIdOf(from));
                }
                send(s, reply, address);
                break;
            }
            case TYPE_LOGOUT:
                if (from != null) {
                    sessions.remove(from, address);
                }
                break;
            case TYPE_DATA: {
                if (isEmpty(from) || !address.equals(sessions.get(from))) {
                    Map<String, Object> error = packet(TYPE_ERROR);
                    error.put("code", ERROR_NOT_LOGIN);
                    error.put("dataContent", "未登录");
                    error.put("fp", fp);
                    send(s, error, address);
                    return;
                }
                String to = str(m, "to");
                String recipient = accountOf(to);
                SocketAddress target = recipient == null ? null : sessions.get(recipient);
                if (target != null) {
                    Map<String, Object> out = packet(TYPE_DATA);
                    out.put("from", imIdOf(from));
                    out.put("to", to);
                    out.put("fp", fp);
                    out.put("dataContent", str(m, "dataContent"));
                    out.put("appid", str(m, "appid"));
                    out.put("myAppid", str(m, "myAppid"));
                    send(s, out, target);
                } else if (recipient != null) {
                    keepOffline(recipient, new OfflineMessage(fp, imIdOf(from), to, str(m, "dataContent"),
                            str(m, "appid"), str(m, "myAppid"), System.currentTimeMillis()));
                }
                Map<String, Object> ack = packet(TYPE_ACK);
                ack.put("fp", fp);
                send(s, ack, address);
                break;
            }
            case TYPE_ACK: {
                // the recipient's acknowledgement, forwarded to the sender
                SocketAddress target = sessions.get(accountOf(str(m, "to")));
                if (target != null) {
                    Map<String, Object> ack = packet(TYPE_ACK);
                    ack.put("fp", fp);
                    send(s, ack, target);
                }
                break;
            }
            default:
                break;
        }
    }

    private static Map<String, Object> packet(int type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        return m;
    }

    private static void send(DatagramSocket s, Map<String, Object> m, SocketAddress address) {
        byte[] data = toJson(m).getBytes(StandardCharsets.UTF_8);
        try {
            s.send(new DatagramPacket(data, data.length, address));
        } catch (IOException e) {
            // the client is gone; UDP gives no other notice
        }
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? null : String.valueOf(v);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- flat JSON objects (string, number, boolean and null values) ----

    static String toJson(Map<String, Object> m) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 1) {
                sb.append(',');
            }
            quote(sb, e.getKey());
            sb.append(':');
            if (e.getValue() instanceof Number || e.getValue() instanceof Boolean) {
                sb.append(e.getValue());
            } else {
                quote(sb, String.valueOf(e.getValue()));
            }
        }
        return sb.append('}').toString();
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    static Map<String, Object> parse(String json) {
        Map<String, Object> m = new HashMap<>();
        int[] pos = {0};
        skip(json, pos);
        expect(json, pos, '{');
        skip(json, pos);
        if (json.charAt(pos[0]) == '}') {
            return m;
        }
        while (true) {
            skip(json, pos);
            String key = readString(json, pos);
            skip(json, pos);
            expect(json, pos, ':');
            skip(json, pos);
            m.put(key, readValue(json, pos));
            skip(json, pos);
            char c = json.charAt(pos[0]++);
            if (c == '}') {
                return m;
            }
            if (c != ',') {
                throw new IllegalArgumentException("bad JSON at " + (pos[0] - 1));
            }
        }
    }

    private static void skip(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
    }

    private static void expect(String s, int[] pos, char c) {
        if (s.charAt(pos[0]) != c) {
            throw new IllegalArgumentException("expected " + c + " at " + pos[0]);
        }
        pos[0]++;
    }

    private static Object readValue(String s, int[] pos) {
        char c = s.charAt(pos[0]);
        if (c == '"') {
            return readString(s, pos);
        }
        if (s.startsWith("true", pos[0])) {
            pos[0] += 4;
            return Boolean.TRUE;
        }
        if (s.startsWith("false", pos[0])) {
            pos[0] += 5;
            return Boolean.FALSE;
        }
        if (s.startsWith("null", pos[0])) {
            pos[0] += 4;
            return null;
        }
        int start = pos[0];
        while (pos[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos[0])) >= 0) {
            pos[0]++;
        }
        String number = s.substring(start, pos[0]);
        if (number.isEmpty()) {
            throw new IllegalArgumentException("unsupported value at " + start);
        }
        if (number.indexOf('.') >= 0 || number.indexOf('e') >= 0 || number.indexOf('E') >= 0) {
            return Double.valueOf(number);
        }
        return Long.valueOf(number);
    }

    private static String readString(String s, int[] pos) {
        expect(s, pos, '"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = s.charAt(pos[0]++);
            if (c == '"') {
                return sb.toString();
            }
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = s.charAt(pos[0]++);
            switch (e) {
                case 'n':
                    sb.append('\n');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'b':
                    sb.append('\b');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'u':
                    sb.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16));
                    pos[0] += 4;
                    break;
                default:
                    sb.append(e);
            }
        }
    }
}
