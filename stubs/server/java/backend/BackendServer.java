/*
 * Stand-in for the app's backend, not the real one: a small server on this machine so the driver
 * app (com.alsania.xdyc) can run and be tested. It serves
 *   POST /driver/exec?json=..   and   POST /common/exec?json=..   (the app's commands, see Store;
 *                               json may come in the form body instead)
 *   GET  /files/<name>          (pictures, banners, the APK; paths in the data are relative to baseUrl)
 *   /operator/order, /operator/cancel, /operator/state   (plain JSON, for a person or a test)
 * and the push socket (PushServer). Settings are system properties:
 *   xdyc.server.host (localhost; must be a loopback address), xdyc.http.port (8090),
 *   xdyc.socket.port (8091), xdyc.seed (stubs/server/seed.json), xdyc.files (stubs/server/files).
 * Run from the project folder:
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServer
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {
    private final Store store;
    private final PushServer push;
    private final Path files;

    private BackendServer(Store store, PushServer push, Path files) {
        this.store = store;
        this.push = push;
        this.files = files;
    }

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("xdyc.server.host", "localhost");
        int httpPort = Integer.getInteger("xdyc.http.port", 8090);
        int socketPort = Integer.getInteger("xdyc.socket.port", 8091);
        Path seed = Paths.get(System.getProperty("xdyc.seed", "stubs/server/seed.json")).toAbsolutePath();
        Path files = Paths.get(System.getProperty("xdyc.files", "stubs/server/files")).toAbsolutePath().normalize();
        InetAddress bind = InetAddress.getByName(host);
        if (!bind.isLoopbackAddress()) {
            System.out.println("[server] " + host + " is not a loopback address; binding to 127.0.0.1 only");
            bind = InetAddress.getByName("127.0.0.1");
        }

        BackendServer app = new BackendServer(new Store(seed), new PushServer(bind, socketPort), files);
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, httpPort), 0);
        http.createContext("/driver/exec", app::exec);
        http.createContext("/common/exec", app::exec);
        http.createContext("/operator/", app::operator);
        http.createContext("/", app::file);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("[server] stand-in backend ready: http://" + host + ":" + httpPort + "/ push socket "
                + socketPort + ", seed " + seed + ", files " + files);
    }

    /** The app's commands: json = URL-encoded Base64 of {"command","sub","parameter"}; reply Base64 JSON. */
    private void exec(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            String json = params(ex).get("json");
            if (json == null) throw new IllegalArgumentException("no json parameter");
            // URL decoding may have turned an unencoded '+' into a space; the MIME decoder skips line breaks.
            byte[] raw = Base64.getMimeDecoder().decode(json.replace(' ', '+'));
            reply = store.exec(JSON.parseObject(new String(raw, StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            System.out.println("[http] bad request " + ex.getRequestURI() + ": " + e);
            reply = new JSONObject(true).fluentPut("resultCode", Store.FAIL).fluentPut("resultMessage", "请求格式错误");
        }
        byte[] body = Base64.getEncoder().encode(reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        send(ex, 200, "text/plain; charset=utf-8", body);
    }

    /** /operator/order?phone=..[&customer=..&from=..&to=..&fromLat=..], /operator/cancel?orderId=.., /operator/state */
    private void operator(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JSONObject out = new JSONObject(true);
        int status = 200;
        try {
            Map<String, String> q = params(ex);
            switch (path) {
                case "/operator/order": {
                    Store.Order o = store.placeOrder(q.get("phone"), q.get("customer"), q.get("from"), q.get("to"),
                            number(q.get("fromLat")), number(q.get("fromLng")), number(q.get("toLat")), number(q.get("toLng")));
                    out.fluentPut("ok", true).fluentPut("orderId", o.id).fluentPut("from", o.beginAddress)
                            .fluentPut("to", o.endAddress).fluentPut("pushed", push.push(q.get("phone"), "C102", o.id));
                    break;
                }
                case "/operator/cancel": {
                    String phone = store.cancelByPassenger(q.get("orderId"));
                    out.fluentPut("ok", true).fluentPut("orderId", q.get("orderId"))
                            .fluentPut("pushed", push.push(phone, "C104", q.get("orderId")));
                    break;
                }
                case "/operator/state":
                    out = store.state(push::connected);
                    break;
                default:
                    status = 404;
                    out.fluentPut("ok", false).fluentPut("message",
                            "paths: /operator/order?phone=&customer=&from=&to=, /operator/cancel?orderId=, /operator/state");
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            out.fluentPut("ok", false).fluentPut("message", e.getMessage());
        } catch (IllegalStateException e) {
            status = 409;
            out.fluentPut("ok", false).fluentPut("message", e.getMessage());
        }
        send(ex, status, "application/json; charset=utf-8", JSON.toJSONString(out, true).getBytes(StandardCharsets.UTF_8));
    }

    /** GET /files/<name> from the files folder; anything else is 404. */
    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Path f = path.startsWith("/files/") ? files.resolve(path.substring("/files/".length())).normalize() : null;
        if (f == null || !f.startsWith(files) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        System.out.println("[http] file " + path);
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }

    /** Query parameters, plus form parameters from a POST body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), map);
        return map;
    }

    private static void parse(String text, Map<String, String> map) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static Double number(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }
}
