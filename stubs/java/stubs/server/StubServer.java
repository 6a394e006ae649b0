package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own HTTP servers (the REST API hosts named in Configurator and the
 * myntra-config.json asset, the config, A/B, installation, analytics and React bundle services).
 * One loopback server on a free port: {@link #start()} returns its base URL; {@link #configAsset}
 * gives the myntra-config.json content that points the app at it. State lives in memory, seeded
 * from the JSON files in stubs/data (class path stubs-data/). Handlers: {@link Catalog} (search,
 * product, layouts, nav), {@link Account} (identity, profile, cart, wishlist, lists, likes),
 * {@link Platform} (config, A/B, installations, notifications, analytics, slots, bundles).
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Access tokens stop working after this long; the app then refreshes with its rt. */
    static final long TOKEN_TTL_MS = 30 * 60_000L;

    final Store store;
    String base;
    /** The forum and shots, which a user's timeline counts. */
    Social social;
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket front;
    private ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Requests come and answered: the start command lets the app's start-up talk end before a call. */
    private final AtomicLong received = new AtomicLong(), answered = new AtomicLong();

    public StubServer() {
        store = Store.load();
        Platform.register(this);
        Account.register(this);
        Catalog.register(this);
        Social.register(this);
        Feed.register(this);
        Pdp.register(this);
        Missions.register(this);
    }

    /** Starts on the loopback address with a port the system picks; returns the base URL. */
    public synchronized String start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        bind(0);
        String host = loopback.getHostAddress();
        base = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + front.getLocalPort();
        return base;
    }

    /**
     * Starts on the loopback address at the port of baseUrl, the URL the app's config asset names
     * (e.g. http://localhost:41234), and answers with that base URL.
     */
    public synchronized String start(String baseUrl) throws IOException {
        java.net.URI uri = java.net.URI.create(baseUrl);
        if (!InetAddress.getByName(uri.getHost()).isLoopbackAddress()) throw new IOException(baseUrl + " is not a loopback address");
        bind(uri.getPort());
        base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return base;
    }

    private void bind(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        pool = Executors.newCachedThreadPool();
        http = handle(HttpServer.create(new InetSocketAddress(loopback, 0), 0));
        SSLContext tls = tls();
        if (tls != null) {
            https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            handle(https);
        }
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(loopback, port));
        pool.execute(this::accept);
    }

    private <T extends HttpServer> T handle(T server) {
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
        return server;
    }

    // ---- plain HTTP and TLS on one port ----

    /**
     * The app makes picture URLs https (CloudinaryUtils, as MYNImageUtils.config.enableSSLForImages
     * says) on the host and port of its plain API calls, so that port answers both: a connection
     * whose first byte opens a TLS handshake (0x16) is passed on to the HTTPS server behind it, any
     * other to the HTTP one. The key for localhost is the one build/android.sh made (class path
     * stubs-tls.p12), which the test and start JVMs trust through javax.net.ssl.trustStore.
     */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client) {
            int first = c.getInputStream().read();
            if (first < 0) return;
            HttpServer to = first == 0x16 && https != null ? https : http;
            try (Socket back = new Socket(InetAddress.getLoopbackAddress(), to.getAddress().getPort())) {
                back.getOutputStream().write(first);
                pool.execute(() -> {
                    try {
                        c.getInputStream().transferTo(back.getOutputStream());
                        back.shutdownOutput();
                    } catch (IOException closed) {
                        // the other direction ends the connection
                    }
                });
                back.getInputStream().transferTo(c.getOutputStream());
            }
        } catch (IOException closed) {
            // the app or the server closed the connection
        }
    }

    /** TLS with the stand-in's key for localhost, on the JVM's own provider; null without a key. */
    private static SSLContext tls() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubs-tls.p12")) {
            if (in == null) return null;
            char[] password = "stubs-tls".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public synchronized void stop() {
        if (http != null) {
            try {
                front.close();
            } catch (IOException ignored) {
                // already closed
            }
            http.stop(0);
            if (https != null) https.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public String baseUrl() {
        return base;
    }

    /**
     * The myntra-config.json asset for a server at baseUrl: the default config bucket with every
     * host (MyntraConfig's baseHTTPURL, baseHTTPSURL, baseCartURL, baseAPIfyUrl and Configurator's
     * hosts) set to that server.
     */
    public static String configAsset(String baseUrl) {
        return GSON.toJson(Platform.config(Store.load(), baseUrl, "default"));
    }

    public static void writeConfigAsset(Path file, String baseUrl) throws IOException {
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        Files.writeString(file, configAsset(baseUrl));
    }

    /**
     * Starts the server and prints its URL: at the base URL given ("--url URL", e.g. the one in
     * target/assets/myntra-config.json), else on a free port; "--asset FILE" also writes
     * myntra-config.json there.
     */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        List<String> a = List.of(args);
        String url = a.contains("--url") ? server.start(a.get(a.indexOf("--url") + 1)) : server.start();
        if (a.contains("--asset")) writeConfigAsset(Path.of(a.get(a.indexOf("--asset") + 1)), url);
        System.out.println(url);
    }

    // ---- routing ----

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}|\\*\\*").matcher(path);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start())));
                re.append(m.group(1) != null ? "([^/]+)" : "(.*)");
                names.add(m.group(1) != null ? m.group(1) : "rest");
                last = m.end();
            }
            re.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(re.toString());
        }
    }

    /** Registers a handler; paths ("a|b" for several) match in order, "{x}" is one segment. */
    void route(String methods, String paths, Handler handler) {
        for (String method : methods.split("\\|")) {
            for (String path : paths.split("\\|")) routes.add(new Route(method, path, handler));
        }
    }

    /** An HTTP error answered with the body ErrorUtils and APIRequest parse (meta + message). */
    static final class Fail extends Exception {
        final int status;

        Fail(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    /** A reply: status, JSON or raw body, extra headers. */
    static final class Resp {
        int status = 200;
        JsonElement json;
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, JsonElement json) {
            this.status = status;
            this.json = json;
        }

        Resp header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static Resp error(int status, String detail) {
        return new Resp(status, o("meta", o("code", status, "errorType", "error", "errorDetail", detail),
                "message", detail, "status", status, "code", status));
    }

    /** Adds the success meta block the SDK's ResponseHandler reads. */
    static JsonObject ok(JsonObject body) {
        body.add("meta", o("code", 200, "requestId", UUID.randomUUID().toString()));
        return body;
    }

    /** How many requests have been answered, or -1 while one is being answered. */
    public long answeredRequests() {
        long n = answered.get();
        return received.get() == n ? n : -1;
    }

    private void serve(HttpExchange ex) throws IOException {
        received.incrementAndGet();
        try {
            answer(ex);
        } finally {
            answered.incrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = new Req(this, ex);
            resp = dispatch(req);
        } catch (Fail f) {
            resp = error(f.status, f.getMessage());
        } catch (Exception e) {
            resp = error(e instanceof com.google.gson.JsonParseException || e instanceof IllegalStateException
                    || e instanceof NumberFormatException ? 400 : 500, String.valueOf(e.getMessage()));
        }
        byte[] out = resp.bytes != null ? resp.bytes
                : resp.json == null ? new byte[0] : GSON.toJson(resp.json).getBytes(StandardCharsets.UTF_8);
        resp.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        if (out.length > 0) ex.getResponseHeaders().set("Content-Type", resp.type);
        boolean empty = out.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(resp.status, empty ? -1 : out.length);
        if (!empty) ex.getResponseBody().write(out);
        ex.close();
    }

    private Resp dispatch(Req req) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(req.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(req.method)) continue;
            for (int i = 0; i < route.names.size(); i++) {
                req.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
            }
            Object result;
            synchronized (store) {
                result = route.handler.handle(req);
            }
            return result instanceof Resp ? (Resp) result : new Resp(200, (JsonElement) result);
        }
        throw new Fail(pathKnown ? 405 : 404, (pathKnown ? "Method not allowed: " : "No such path: ") + req.path);
    }

    // ---- sessions and tokens ----

    /** One signed-in or guest session; the tokens are the ones the SDK copies from headers. */
    static final class Session {
        String uidx;
        String at, rt, xid, sxid, xsrf;
        long expires;
    }

    Session newSession(String uidx) {
        Session s = new Session();
        s.uidx = uidx;
        s.rt = token("rt");
        s.xid = token("xid");
        s.sxid = token("sxid");
        s.xsrf = token("xsrf");
        sessions.put("rt:" + s.rt, s);
        sessions.put("xid:" + s.xid, s);
        sessions.put("sxid:" + s.sxid, s);
        renew(s);
        return s;
    }

    void renew(Session s) {
        if (s.at != null) sessions.remove("at:" + s.at);
        s.at = token("at");
        s.expires = System.currentTimeMillis() + TOKEN_TTL_MS;
        sessions.put("at:" + s.at, s);
    }

    void drop(Session s) {
        sessions.values().removeIf(v -> v == s);
    }

    Session byRefreshToken(String rt) {
        return rt == null ? null : sessions.get("rt:" + rt);
    }

    /** The caller's session from its at, xid or sxid header; null when none is live. */
    Session session(Req r) {
        Session s = r.header("at") != null ? sessions.get("at:" + r.header("at")) : null;
        if (s != null && s.expires < System.currentTimeMillis()) return null;
        if (s == null && r.header("xid") != null) s = sessions.get("xid:" + r.header("xid"));
        if (s == null && r.header("sxid") != null) s = sessions.get("sxid:" + r.header("sxid"));
        return s;
    }

    /** Puts the session's tokens into the reply headers and the meta the SDK saves them from. */
    static Resp withTokens(Resp resp, Session s) {
        resp.header("xid", s.xid).header("sxid", s.sxid).header("xsrf", s.xsrf).header("at", s.at).header("rt", s.rt);
        if (resp.json instanceof JsonObject && ((JsonObject) resp.json).has("meta")) {
            JsonObject meta = ((JsonObject) resp.json).getAsJsonObject("meta");
            meta.addProperty("token", s.xsrf);
            meta.addProperty("xsrfToken", s.xid);
        }
        return resp;
    }

    private static String token(String kind) {
        return kind + "-" + UUID.randomUUID().toString().replace("-", "");
    }

    // ---- request ----

    static final class Req {
        final StubServer server;
        final String method, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final byte[] body;
        final String remote;

        Req(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getRawPath();
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    query.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            byte[] raw = ex.getRequestBody().readAllBytes();
            body = "gzip".equalsIgnoreCase(header("content-encoding")) ? gunzip(raw) : raw;
            remote = ex.getRemoteAddress().getAddress().getHostAddress();
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        String param(String name) {
            return params.get(name);
        }

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        int qInt(String name, int dflt) {
            String v = q(name);
            return v == null ? dflt : Integer.parseInt(v);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() throws Fail {
            JsonElement e = body.length == 0 ? null : JsonParser.parseString(text());
            if (e == null || !e.isJsonObject()) throw new Fail(400, "A JSON object body is required");
            return e.getAsJsonObject();
        }

        Session session() {
            return server.session(this);
        }

        /** The signed-in user; 401 when the token is missing or stale, 403 for a guest. */
        Store.User user() throws Fail {
            Session s = session();
            if (s == null) throw new Fail(401, "Session expired, please sign in again");
            if (s.uidx == null) throw new Fail(403, "Please log in to continue");
            return server.store.users.get(s.uidx);
        }

        /** The signed-in user or null for guests and unknown callers. */
        Store.User userOrNull() {
            Session s = session();
            return s == null || s.uidx == null ? null : server.store.users.get(s.uidx);
        }

        /** Multipart form parts: name, filename, content type and bytes. */
        List<Part> parts() throws Fail {
            String type = header("content-type");
            Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m == null || !m.find()) throw new Fail(400, "A multipart body is required");
            byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            List<Part> parts = new ArrayList<>();
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length + 2;
                int next = indexOf(body, delim, start);
                if (next < 0 || start > body.length) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
                Part part = new Part();
                part.name = attr(head, "name");
                part.filename = attr(head, "filename");
                Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                part.type = ct.find() ? ct.group(1) : null;
                part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                parts.add(part);
                at = next;
            }
            return parts;
        }
    }

    static final class Part {
        String name, filename, type;
        byte[] data;
    }

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    /** A body that is base64 text of gzip bytes (the analytics cache format) decoded to text. */
    static String unwrap(String text) throws IOException {
        String t = text.trim();
        if (t.startsWith("[") || t.startsWith("{")) return t;
        byte[] raw = Base64.getMimeDecoder().decode(t.startsWith("\"") ? JsonParser.parseString(t).getAsString() : t);
        return new String(gunzip(raw), StandardCharsets.UTF_8).trim();
    }

    // ---- JSON helpers ----

    /** A JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject x = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) x.add((String) kv[i], tree(kv[i + 1]));
        return x;
    }

    static JsonArray a(Collection<?> items) {
        JsonArray x = new JsonArray();
        for (Object item : items) x.add(tree(item));
        return x;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return a((Collection<?>) v);
        return GSON.toJsonTree(v);
    }

    static String str(JsonObject x, String key) {
        JsonElement e = x == null ? null : x.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
