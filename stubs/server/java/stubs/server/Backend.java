// Stand-in for the app's backend: not the real service. A small HTTP server (JDK HttpServer + Gson)
// on a loopback port. It serves the endpoints the app calls from the data files in
// stubs/server/data and computes every answer from that data and from what the app sent.
// The app reaches it through the system property reader.server (see app.api.ImageUrlUtil):
// every URL arrives as /<original host>/<path>.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start(int)} (0 picks a free port); it returns the base URL to put in the
 * app's setting {@code reader.server}. {@link #main} starts it from the command line:
 * {@code Backend [port] [dataDir]}.
 */
public class Backend {

    static final Gson GSON = new Gson();
    private static HttpServer server;
    private static Routes routes;
    private static ExecutorService pool;

    public static String start(int port) throws Exception {
        return start(port, new File(System.getProperty("reader.server.data", "stubs/server/data")));
    }

    public static synchronized String start(int port, File dataDir) throws Exception {
        stop();
        routes = new Routes(new Catalog(dataDir));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", Backend::handle);
        pool = Executors.newFixedThreadPool(4, run -> {
            Thread t = new Thread(run, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String url = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("backend listening on " + url + "  (run the app with -Dreader.server=" + url + ")");
    }

    /** One request: the original host, the path below it, and all parameters in one map. */
    static final class Req {
        String host = "", path = "", action = "", method;
        /** The address the app reached this server at, e.g. "http://127.0.0.1:8765/". */
        String base = "";
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];

        String str(String... names) {
            for (String n : names) {
                String v = p.get(n);
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            return "";
        }

        int num(int def, String... names) {
            String v = str(names);
            try {
                return v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String user() {
            return str("___uid__", "userId", "IrcUserId", "userID", "UserId", "uid");
        }

        boolean pathHas(String part) {
            return path.toLowerCase().contains(part.toLowerCase());
        }
    }

    /** A refusal: status 201 (legacy "0") with this message. */
    static final class Refuse extends Exception {
        final int code;

        Refuse(String msg) {
            this(msg, 0);
        }

        Refuse(String msg, int code) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer sent as it is (text or bytes), outside any envelope. */
    static final class Raw {
        final byte[] bytes;
        final String type;

        Raw(String text) {
            this(text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            Req r = parse(ex);
            Object out = routes.dispatch(r);
            Raw raw = out instanceof Raw ? (Raw) out
                    : new Raw(GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            byte[] bytes = raw.bytes;
            int status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (out instanceof Raw && range != null && range.startsWith("bytes=")) {
                int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                if (from > 0 && from < bytes.length) {
                    ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
                    byte[] part = new byte[bytes.length - from];
                    System.arraycopy(bytes, from, part, 0, part.length);
                    bytes = part;
                    status = 206;
                }
            }
            ex.getResponseHeaders().add("Content-Type", raw.type);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String full = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        if (full.startsWith("/")) {
            full = full.substring(1);
        }
        int slash = full.indexOf('/');
        r.host = slash < 0 ? full : full.substring(0, slash);
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        r.path = URLDecoder.decode(slash < 0 ? "" : full.substring(slash + 1), "UTF-8");
        String last = r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        r.action = last.substring(last.lastIndexOf('/') + 1).toLowerCase();
        String h = ex.getRequestHeaders().getFirst("IrcUserId");
        if (h != null && !h.isEmpty()) {
            r.p.put("IrcUserId", h);
        }
        putQuery(r.p, ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            in.transferTo(bo);
            r.body = bo.toByteArray();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (type.contains("multipart/")) {
            putMultipart(r.p, text, type.substring(type.indexOf("boundary=") + 9));
        } else if (text.startsWith("{")) {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            putJson(r.p, o.get("csi"));
            putJson(r.p, o.get("cbd"));
            if (!o.has("csi") && !o.has("cbd")) {
                putJson(r.p, o);
            }
        } else if (!text.isEmpty()) {
            putQuery(r.p, text);
        }
        return r;
    }

    private static void putQuery(Map<String, String> p, String q) throws Exception {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static void putJson(Map<String, String> p, JsonElement e) {
        if (e == null || !e.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            if (!v.isJsonNull()) {
                p.put(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
    }

    /** Text fields of a multipart form; file parts are kept only as their file name. */
    private static void putMultipart(Map<String, String> p, String body, String boundary) {
        for (String part : body.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (head < 0 || n < 0 || n > head) {
                continue;
            }
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            if (part.substring(0, head).contains("filename=\"")) {
                continue;
            }
            String value = part.substring(head + 4);
            p.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The envelope of the app.reader.example / api.reader.example answers. */
    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 200);
        m.put("code", 0);
        m.put("msg", "");
        m.put("t", now());
        m.put("data", data);
        return m;
    }

    static Map<String, Object> refused(Refuse e) {
        Map<String, Object> m = ok(null);
        m.put("status", 201);
        m.put("code", e.code);
        m.put("msg", e.getMessage());
        return m;
    }

    /** The envelope of the older www.reader.example answers. */
    static Map<String, Object> legacy(Object data, boolean success, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", success ? "1" : "0");
        m.put("message", message);
        m.put("msg", message);
        m.put("returnJSON", data);
        m.put("extendInfo", new LinkedHashMap<String, String>());
        m.put("IsSuccess", success);
        m.put("systemTime", System.currentTimeMillis());
        return m;
    }
}
