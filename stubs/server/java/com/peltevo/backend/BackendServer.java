// Stand-in for the app's backend (not the real server): the HTTP API (/api/<RequestType>), uploads, images,
// the agreement page, the update download and the socket.io server of the pay messages, plus the host's
// own endpoints /stub/paid and /stub/expire. Binds 127.0.0.1 only.
package com.peltevo.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String HOST = "127.0.0.1";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SocketIOServer socket;
    private final Store store;

    private BackendServer(int httpPort, int socketPort) throws Exception {
        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        store = new Store(serverUrl());
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        Configuration config = new Configuration();
        config.setHostname(HOST);
        config.setPort(socketPort != 0 ? socketPort : freePort());
        config.getSocketConfig().setReuseAddress(true);
        socket = new SocketIOServer(config);
        http.start();
        try {
            socket.start();
        } catch (RuntimeException e) {
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
    }

    /** Starts a server with a fresh store from the seed; a port of 0 picks a free one. */
    public static BackendServer start(int httpPort, int socketPort) throws Exception {
        return new BackendServer(httpPort, socketPort);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return socket.getConfiguration().getPort();
    }

    /** The app's nmagent.server setting. */
    public String serverUrl() {
        return "http://" + HOST + ":" + httpPort();
    }

    /** The app's nmagent.socket setting. */
    public String socketUrl() {
        return "http://" + HOST + ":" + socketPort();
    }

    /** The verification code last sent to the phone and not yet used: what the SMS that the stand-in prints says. */
    public String sentCode(String phone) {
        return store.sentCode(phone);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        socket.stop();
    }

    /** Ports from args[0], args[1] or the system properties port and socketPort (default 8080 and 9555); runs until killed. */
    public static void main(String[] args) throws Exception {
        int httpPort = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
        int socketPort = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("socketPort", "9555"));
        BackendServer s = start(httpPort, socketPort);
        System.out.println("Backend stand-in running. App settings:");
        System.out.println("  -Dnmagent.server=" + s.serverUrl());
        System.out.println("  -Dnmagent.socket=" + s.socketUrl());
        Thread.currentThread().join();
    }

    private void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        boolean post = "POST".equals(ex.getRequestMethod());
        if (post && path.startsWith("/api/")) {
            api(ex, path.substring(5), body);
        } else if (post && path.equals("/fileupload/file/uploadImages")) {
            upload(ex, body);
        } else if (path.startsWith("/images/")) {
            byte[] b = store.image(path.substring(8));
            String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
            send(ex, b == null ? 404 : 200, ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : "application/octet-stream",
                    b == null ? new byte[0] : b);
        } else if (path.equals("/zctk.html")) {
            send(ex, 200, "text/html; charset=UTF-8", readAll(BackendServer.class.getResourceAsStream("zctk.html")));
        } else if (path.startsWith("/download/") && store.download(path.substring(10)) != null) {
            send(ex, 200, "application/vnd.android.package-archive", store.download(path.substring(10)));
        } else if (post && path.equals("/stub/paid")) {
            String tradeno = query(ex, "tradeno");
            if (tradeno == null) {
                send(ex, 400, "text/plain", "tradeno missing".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("tradeno", tradeno);
            msg.addProperty("response", "ok");
            socket.getBroadcastOperations().sendEvent("paymsgevent", Aes.encrypt(msg.toString()));
            send(ex, 200, "text/plain", ("sent to " + socket.getAllClients().size() + " clients").getBytes(StandardCharsets.UTF_8));
        } else if (post && path.equals("/stub/expire")) {
            store.expireSessions();
            send(ex, 200, "text/plain", "sessions dropped".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One API call: decrypts the body, answers it from the store, sets the session cookie after a log-in. */
    private void api(HttpExchange ex, String type, byte[] body) throws IOException {
        JsonObject p = new JsonObject();
        try {
            // Keys are trimmed: the app's WeChat re-login sends "WECHATUNIONID " (BaseHttpService).
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Aes.decrypt(new String(body, StandardCharsets.UTF_8)))
                    .getAsJsonObject().entrySet()) {
                p.add(e.getKey().trim(), e.getValue());
            }
        } catch (Exception e) {
            json(ex, "{\"state\":0,\"msg\":\"请求格式错误\"}");
            return;
        }
        Store.Reply r = store.call(type, p, cookie(ex));
        System.out.println("[stand-in] " + type + " -> " + r.json.getAsJsonObject("res").get("code"));
        if (r.session != null) {
            ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + r.session + "; Path=/");
        }
        json(ex, GSON.toJson(r.json));
    }

    /** multipart/form-data: each "file" part is stored under a new name; replies the names. */
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        List<String> names = new ArrayList<>();
        if (at >= 0) {
            String boundary = "--" + type.substring(at + 9).split(";")[0].trim().replace("\"", "");
            // ISO-8859-1 maps bytes to chars one to one, so the text can be searched and turned back into bytes.
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.substring(0, head).matches("(?is).*content-disposition:[^\r\n]*;\\s*name=\"file\".*")) {
                    continue;
                }
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)filename=\"[^\"]*?(?:\\.([A-Za-z0-9]+))?\"").matcher(part.substring(0, head));
                String ext = m.find() && m.group(1) != null ? m.group(1).toLowerCase() : "jpg";
                String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                names.add(store.saveImage(ext, data.getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
        Store.Reply r = names.isEmpty() ? new Store.Reply(Store.REFUSED, "没有上传文件", null)
                : new Store.Reply(Store.OK, "", GSON.toJsonTree(names));
        json(ex, GSON.toJson(r.json));
    }

    private static String cookie(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String h : headers) {
                for (String c : h.split(";")) {
                    if (c.trim().startsWith("SESSIONID=")) {
                        return c.trim().substring(10);
                    }
                }
            }
        }
        return null;
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                if (kv.startsWith(name + "=")) {
                    return URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static void json(HttpExchange ex, String text) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getByName(HOST))) {
            return s.getLocalPort();
        }
    }
}
