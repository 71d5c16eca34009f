/*
 * Backend stand-in for the retail field app (not part of the app): a small loopback HTTP server
 * built on the JDK HttpServer and Gson, with seed data (stubs/server/seed.json) and all state in
 * memory. Every endpoint the app calls is routed here case-insensitively; replies follow the
 * contract that retrofit/BaseObserver reads (result 1 = success, 2/7/8/100 = failure with "msg",
 * error_code "1003" = forced update).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** Entry point: {@code StubServer.start()}, {@code port()}, {@code baseUrl()}, {@code stop()}. */
public final class StubServer {

    /** One endpoint: takes the parsed request, returns a JsonElement or a raw String body. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    final State state;
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());

    private StubServer(State state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(8));
        AuthRoutes.register(this);
        FieldRoutes.register(this);
        OtherRoutes.register(this);
        OutsideRoutes.register(this);
    }

    /** Starts a server with the default seed (system property, file, then classpath). */
    public static StubServer start() {
        return start(State.loadSeed());
    }

    /** Starts a server on the given seed JSON (a copy is taken; state lives in memory). */
    public static StubServer start(JsonObject seed) {
        try {
            StubServer s = new StubServer(new State(seed));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Paths of the requests served so far, in order ("POST /retail/login"). */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /** The in-memory state (users, visits, answers, timeline, ...), for tests that inspect it. */
    public State state() {
        return state;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start();
        System.out.println("stub server listening at " + s.baseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    void route(String path, Handler h) {
        routes.put(norm(path), h);
    }

    private static String norm(String path) {
        String p = path.toLowerCase(java.util.Locale.ROOT);
        while (p.endsWith("/") && p.length() > 1) p = p.substring(0, p.length() - 1);
        return p.startsWith("/") ? p : "/" + p;
    }

    /** Exact match first, then the longest known route that ends the path (any leading prefix). */
    private Handler find(String path) {
        String p = norm(path);
        Handler h = routes.get(p);
        if (h != null) return h;
        int i = p.indexOf('/', 1);
        while (i > 0) {
            h = routes.get(p.substring(i));
            if (h != null) return h;
            i = p.indexOf('/', i + 1);
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requestLog.add(ex.getRequestMethod() + " " + path);
        Object out;
        int code = 200;
        try {
            Req r = Req.parse(ex, this);
            if (path.toLowerCase(java.util.Locale.ROOT).startsWith("/files/")) {
                State.Upload u;
                synchronized (state) {
                    u = state.upload(path.substring("/files/".length()));
                }
                if (u == null) {
                    send(ex, 404, "application/json", err(2, "file not found").toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, u.contentType, u.bytes);
                }
                return;
            }
            if (path.toLowerCase(java.util.Locale.ROOT).startsWith("/video/")) {
                Object v;
                synchronized (state) {
                    v = OutsideRoutes.video(state, path, r.baseUrl());
                }
                if (v instanceof byte[]) {
                    send(ex, ((byte[]) v).length == 0 ? 404 : 200, "video/mp4", (byte[]) v);
                    return;
                }
                if (v != null) {
                    send(ex, ((JsonObject) v).has("request") ? 200 : 404, "application/json", GSON.toJson((JsonObject) v).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            Handler h = find(path);
            if (h == null) {
                code = 404;
                out = err(2, "Unknown endpoint " + path);
            } else {
                synchronized (state) {
                    JsonObject gate = state.versionGate(r);
                    out = gate != null ? gate : h.handle(r);
                }
            }
        } catch (Exception e) {
            code = 500;
            out = err(0, "Server error: " + e);
        }
        String body = out instanceof String ? (String) out : GSON.toJson(out == null ? JsonNull.INSTANCE : (JsonElement) out);
        send(ex, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---------------------------------------------------------------- reply helpers

    /** Success reply {result:1, ...pairs}. */
    static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        JsonObject r = new JsonObject();
        r.addProperty("result", 1);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) r.add(e.getKey(), e.getValue());
        return r;
    }

    /** Failure reply {result:code, msg}. Code 2 reaches BaseObserver.onFailure with msg. */
    static JsonObject err(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("result", code);
        r.addProperty("msg", msg);
        return r;
    }

    /** Builds an object from key/value pairs; values are converted with {@link #el}. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add(String.valueOf(kv[i]), el(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(el(x));
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) return arr((Iterable<?>) v);
        return GSON.toJsonTree(v);
    }

    // ---------------------------------------------------------------- protocol encoding

    /** Lower-case 64-char SHA-256 hex, as StringHelper.stringSHA256Hash. */
    static String sha256Hex(String text) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Mirror of utils.Base64Encoder.base64Encoder: Base64(UTF-8(text) XOR UTF-8(key) repeated). */
    static String encode(String text, String key) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        if (key != null && !key.isEmpty()) {
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < t.length; i++) t[i] = (byte) (t[i] ^ k[i % k.length]);
        }
        return Base64.getEncoder().encodeToString(t);
    }

    /** Mirror of utils.Base64Decoder.decryptString; returns null when the text is not Base64. */
    static String decode(String enc, String key) {
        byte[] t;
        try {
            t = Base64.getDecoder().decode(enc.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (key != null && !key.isEmpty()) {
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < t.length; i++) t[i] = (byte) (t[i] ^ k[i % k.length]);
        }
        return new String(t, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- request

    /** A parsed request: JSON body, form body, query string and multipart fields merged in p. */
    public static final class Req {
        final String method;
        final String path;
        final Headers headers;
        final Map<String, String> p = new LinkedHashMap<>();
        final List<Part> parts = new ArrayList<>();
        final StubServer server;
        private State.User user;
        private boolean userResolved;

        private Req(String method, String path, Headers headers, StubServer server) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.server = server;
        }

        static Req parse(HttpExchange ex, StubServer server) throws IOException {
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestHeaders(), server);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) form(q, r.p);
            byte[] body = readAll(ex.getRequestBody());
            if (body.length == 0) return r;
            String boundary = null;
            List<String> types = ex.getRequestHeaders().get("Content-Type");
            if (types != null) {
                for (String t : types) {
                    int i = t.toLowerCase(java.util.Locale.ROOT).indexOf("boundary=");
                    if (t.toLowerCase(java.util.Locale.ROOT).startsWith("multipart/") && i >= 0) {
                        boundary = t.substring(i + 9).replace("\"", "").split(";")[0].trim();
                    }
                }
            }
            if (boundary == null && body.length > 2 && body[0] == '-' && body[1] == '-') {
                // multipart body whose Content-Type was replaced: take the boundary from line one
                int eol = 2;
                while (eol < body.length && body[eol] != '\r' && body[eol] != '\n') eol++;
                boundary = new String(body, 2, eol - 2, StandardCharsets.ISO_8859_1).trim();
            }
            if (boundary != null) {
                Part.parseMultipart(body, boundary, r);
                return r;
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) r.p.put(e.getKey(), str(e.getValue()));
            } else if (text.contains("=")) {
                form(text, r.p);
            }
            return r;
        }

        private static void form(String s, Map<String, String> into) {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                try {
                    into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (Exception e) {
                    into.put(k, v);
                }
            }
        }

        static String str(JsonElement e) {
            if (e == null || e.isJsonNull()) return null;
            if (e.isJsonPrimitive()) return e.getAsString();
            return e.toString();
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
            return bos.toByteArray();
        }

        /** Parameter value or "" when absent. */
        public String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        public String s(String k, String def) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? def : v;
        }

        public int i(String k, int def) {
            try {
                return (int) Double.parseDouble(p.get(k).trim());
            } catch (Exception e) {
                return def;
            }
        }

        public boolean has(String k) {
            String v = p.get(k);
            return v != null && !v.isEmpty();
        }

        /** A parameter holding JSON text (e.g. "params"), parsed; empty object when absent/bad. */
        public JsonObject jsonObj(String k) {
            try {
                JsonElement e = JsonParser.parseString(s(k));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (Exception ignored) {
            }
            return new JsonObject();
        }

        public JsonArray jsonArr(String k) {
            try {
                JsonElement e = JsonParser.parseString(s(k));
                if (e.isJsonArray()) return e.getAsJsonArray();
            } catch (Exception ignored) {
            }
            return new JsonArray();
        }

        public String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v;
        }

        /** The signed-in user (accessKey, then Authorization header, then panelistid), or null. */
        public State.User user() {
            if (!userResolved) {
                userResolved = true;
                user = server.state.resolveUser(s("accessKey"), header("Authorization"), s("panelistid"));
            }
            return user;
        }

        public String baseUrl() {
            String host = header("Host");
            return host.isEmpty() ? server.baseUrl() : "http://" + host;
        }
    }

    /** One multipart field: a plain value or a file. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        static void parseMultipart(byte[] body, String boundary, Req r) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataStart = headEnd + 4;
                int dataEnd = next - 2; // CRLF before the next delimiter
                if (dataEnd < dataStart) dataEnd = dataStart;
                byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                String ctype = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase(java.util.Locale.ROOT).startsWith("content-type:")) ctype = line.substring(13).trim();
                }
                if (name != null) {
                    if (fileName != null) r.parts.add(new Part(name, fileName, ctype, data));
                    else r.p.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
