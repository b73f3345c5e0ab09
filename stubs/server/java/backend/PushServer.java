/*
 * Stand-in for the app's backend, not the real one: the push socket that util.SocketUtil talks
 * to. Every message both ways is the Base64 of a SocketsAskMsg's JSON, one message per write
 * with no delimiter. The app sends M001 (who it is) on connecting, M002 after each message it
 * receives and M003 to answer a push; the server pushes C102 (new order, context = order id),
 * C104 (the passenger cancelled) and C109 (signed in elsewhere).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class PushServer {
    /** Pushes to one connection are spaced out, though the app reads several in one chunk too. */
    static final long GAP_MILLIS = 300;

    private final Map<String, Conn> byPhone = new ConcurrentHashMap<>();
    private final ServerSocket server;

    PushServer(InetAddress bind, int port) throws IOException {
        server = new ServerSocket(port, 50, bind);
        Thread t = new Thread(this::acceptLoop, "push-accept");
        t.setDaemon(true);
        t.start();
    }

    boolean connected(String phone) {
        return byPhone.containsKey(phone);
    }

    /** Pushes one message to the phone's current connection; false when it has none. */
    boolean push(String phone, String type, String context) {
        Conn c = byPhone.get(phone);
        return c != null && c.send(type, context);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Conn c = new Conn(s);
                Thread t = new Thread(c::readLoop, "push-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) System.out.println("[push] accept failed: " + e);
            }
        }
    }

    final class Conn {
        final Socket socket;
        final OutputStream out;
        volatile String phone;
        private long lastWrite;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
            System.out.println("[push] connection from port " + socket.getPort());
        }

        synchronized boolean send(String type, String context) {
            JSONObject msg = new JSONObject(true);
            String flowid = UUID.randomUUID().toString().replace("-", "");
            msg.put("context", context);
            msg.put("flowid", flowid);
            msg.put("leng", 0L);
            msg.put("oldFlowid", flowid);   // the app echoes oldType/oldFlowid in its M003
            msg.put("oldType", type);
            msg.put("phone", phone);
            msg.put("type", type);
            try {
                long wait = lastWrite + GAP_MILLIS - System.currentTimeMillis();
                if (wait > 0) Thread.sleep(wait);
                out.write(Base64.getEncoder().encode(msg.toJSONString().getBytes(StandardCharsets.UTF_8)));
                out.flush();
                lastWrite = System.currentTimeMillis();
                System.out.println("[push] -> " + phone + " " + type + (context != null ? " context=" + context : ""));
                return true;
            } catch (IOException | InterruptedException e) {
                System.out.println("[push] write to " + phone + " failed: " + e);
                return false;
            }
        }

        void readLoop() {
            byte[] buf = new byte[8192];
            StringBuilder pending = new StringBuilder();
            try (Socket s = socket; InputStream in = s.getInputStream()) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    pending.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1).trim());
                    if (pending.length() % 4 != 0 && pending.length() < 65536) continue; // a message cut in two
                    // Normally one chunk is one message; padded messages that arrive together are
                    // split after their '=' padding, and unpadded ones are split as JSON objects.
                    for (String part : pending.toString().split("(?<==)(?=[^=])"))
                        for (String json : splitObjects(decode(part))) handle(json);
                    pending.setLength(0);
                }
            } catch (IOException e) {
                System.out.println("[push] " + phone + " read failed: " + e);
            } finally {
                if (phone != null) byPhone.remove(phone, this);
                System.out.println("[push] connection closed (phone " + phone + ")");
            }
        }

        private String decode(String base64) {
            try {
                return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                System.out.println("[push] not Base64: " + base64);
                return "";
            }
        }

        private void handle(String json) {
            JSONObject msg;
            try {
                msg = JSON.parseObject(json);
            } catch (RuntimeException e) {
                System.out.println("[push] not a message: " + json);
                return;
            }
            String type = msg.getString("type");
            System.out.println("[push] <- " + json);
            if ("M001".equals(type) && msg.getString("phone") != null && !msg.getString("phone").isEmpty()) {
                if (phone != null && !phone.equals(msg.getString("phone"))) byPhone.remove(phone, this);
                phone = msg.getString("phone");
                Conn older = byPhone.put(phone, this);
                if (older != null && older != this) {
                    System.out.println("[push] " + phone + " signed in again: C109 to the older connection");
                    older.send("C109", null);
                }
            }
        }
    }

    /** Splits concatenated JSON objects ("{..}{..}") at depth 0, outside strings. */
    static java.util.List<String> splitObjects(String text) {
        java.util.List<String> out = new java.util.ArrayList<>();
        int depth = 0, start = -1;
        boolean inString = false, escaped = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (inString) {
                if (escaped) escaped = false;
                else if (ch == '\\') escaped = true;
                else if (ch == '"') inString = false;
            } else if (ch == '"') inString = true;
            else if (ch == '{' && depth++ == 0) start = i;
            else if (ch == '}' && depth > 0 && --depth == 0) out.add(text.substring(start, i + 1));
        }
        if (out.isEmpty() && !text.trim().isEmpty()) out.add(text); // reported as "not a message"
        return out;
    }
}
