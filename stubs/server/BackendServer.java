/*
 * Stand-in for the app's backend HTTP server (not to be had here): the JDK's HttpServer on
 * 127.0.0.1 with a free port, answering the app's API under /super_api/ (doubled slashes
 * collapsed) with the envelope {code, success, message, data} from in-memory state (Store), and
 * standing in for the Qiniu upload host too: the SDK's form upload (multipart POST to "/" with
 * token, key, file) is stored and answered with {"hash","key"}, and stored files are served back
 * by GET /{key}. Point the Qiniu SDK at uploadHost() (a FixedZone with that one host, plain http).
 * Payment stays unpaid; only a test's own call (markOrderPaid, ...) changes what an operator would.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    static final String PREFIX = "super_api";
    static final Gson GSON = new Gson();

    interface Handler {
        Object handle(Req r);
    }

    /** 业务错误：HTTP 仍是 200，code/message 放进 JSON。 */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static ApiError fail(String message) {
        return new ApiError(400, message);
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Views views;
    private final Map<String, Handler> literalRoutes = new HashMap<>();
    private final Map<String, Handler> idRoutes = new LinkedHashMap<>();
    final Random random = new Random();

    private BackendServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        views = new Views(store);
        new AccountApi(store, views, this).register();
        new ContentApi(store, views, this).register();
        new ClinicApi(store, views, this).register();
        OpenPlatformApi.register(http);
        http.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1 with a free port, with the state read from seed.json. */
    public static BackendServer start() {
        try {
            BackendServer s = new BackendServer(Store.load());
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for ApiUrls.apiBaseUrl (system property api.base.url): "http://127.0.0.1:PORT/super_api/". */
    public String baseUrl() {
        return "http://" + uploadHost() + "/" + PREFIX + "/";
    }

    /** The value for WechatLogin's WX_API (system property wechat.api.url). */
    public String wechatApiUrl() {
        return "http://" + uploadHost() + OpenPlatformApi.WECHAT;
    }

    /** The value for WeiboLogin's WEIBO_API (system property weibo.api.url). */
    public String weiboApiUrl() {
        return "http://" + uploadHost() + OpenPlatformApi.WEIBO;
    }

    /** "127.0.0.1:PORT": the Qiniu upload host (FixedZone) and the domain of the stored files. */
    public String uploadHost() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live state; lock on it while reading from another thread. */
    public Store state() {
        return store;
    }

    // ---- test hooks: what only the SMS gateway, a payment or an operator would change ----

    /** The last code recorded for this phone by common/getSmsAuthCode, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            String code = null;
            for (Store.Sms s : store.sms) if (s.phone.equals(phone)) code = s.code;
            return code;
        }
    }

    /** The payment came through: status 1 and an 8-digit verification code. */
    public void markOrderPaid(int orderId) {
        synchronized (store) {
            Store.Order o = order(orderId);
            o.status = 1;
            o.verificationCode = String.format("%08d", random.nextInt(100000000));
            o.channelOrderId = "PAY" + o.orderId;
            o.updateTime = System.currentTimeMillis();
        }
    }

    /** The clinic verified the order: useStatus 1, so the app offers a review. */
    public void markOrderUsed(int orderId) {
        synchronized (store) {
            Store.Order o = order(orderId);
            o.useStatus = 1;
            o.updateTime = System.currentTimeMillis();
        }
    }

    /** The refund asked for through hospitalProduct/refund/{id} ends: status 4 (refunded) or 5 (failed). */
    public void finishRefund(int orderId, boolean refunded) {
        synchronized (store) {
            Store.Order o = order(orderId);
            o.status = refunded ? 4 : 5;
            o.updateTime = System.currentTimeMillis();
        }
    }

    /** The clinic received the visitor: status 1 (已到店), with the doctor's name, diagnosis and advice. */
    public void markReserveArrived(int reserveId, String doctor, String situation, String suggest) {
        synchronized (store) {
            Store.Appointment a = store.appointments.get(reserveId);
            a.status = 1;
            a.doctor_name = doctor;
            a.situation_registration = situation;
            a.doctors_suggest = suggest;
        }
    }

    /** Makes a token stale: calls with it get 用户登录Token失效. */
    public void expireToken(String token) {
        synchronized (store) {
            store.tokens.remove(token);
            store.expiredTokens.add(token);
        }
    }

    /** An operator's system message (msg/systemMsg); returns its id. */
    public int addSystemMessage(String title, String content) {
        synchronized (store) {
            JsonObject m = new JsonObject();
            int id = store.newId();
            m.addProperty("id", id);
            m.addProperty("title", title);
            m.addProperty("content", content);
            m.addProperty("push_time", System.currentTimeMillis());
            store.systemMessages.add(m);
            return id;
        }
    }

    /** An operator's new release: what version/check/ answers from now on. */
    public void publishRelease(int versionCode, String versionName) {
        synchronized (store) {
            store.aboutUs.addProperty("versionCode", String.valueOf(versionCode));
            store.aboutUs.addProperty("versionName", versionName);
        }
    }

    private Store.Order order(int id) {
        Store.Order o = store.orders.get(id);
        if (o == null) throw new IllegalArgumentException("no order " + id);
        return o;
    }

    // ---- routing ----

    /** path without the super_api prefix; "{id}" stands for a number (literal paths win). */
    void route(String path, Handler h) {
        (path.contains("{id}") ? idRoutes : literalRoutes).put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            path = URLDecoder.decode(path, "UTF-8").replaceAll("^/|/$", "");
            if (path.equals(PREFIX) || path.startsWith(PREFIX + "/")) {
                api(ex, path.substring(PREFIX.length()).replaceAll("^/", ""));
            } else if (path.isEmpty() && "POST".equals(ex.getRequestMethod())) {
                qiniuUpload(ex);
            } else {
                servePage(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Req r = new Req(ex, store);
        Handler h = literalRoutes.get(path);
        if (h == null) {
            String[] parts = path.split("/");
            for (Map.Entry<String, Handler> e : idRoutes.entrySet()) {
                String[] pattern = e.getKey().split("/");
                if (pattern.length != parts.length) continue;
                boolean ok = true;
                for (int i = 0; i < parts.length && ok; i++) {
                    if (pattern[i].equals("{id}")) {
                        ok = parts[i].matches("-?\\d+");
                        if (ok) r.id = Integer.parseInt(parts[i]);
                    } else {
                        ok = pattern[i].equals(parts[i]);
                    }
                }
                if (ok) {
                    h = e.getValue();
                    break;
                }
            }
        }
        JsonObject body = new JsonObject();
        if (h == null) {
            send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            JsonElement data = null;
            synchronized (store) {
                Object result = h.handle(r);
                if (result != null) data = seedLinks(result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
            }
            body.addProperty("code", 200);
            body.addProperty("success", true);
            body.addProperty("message", "操作成功");
            if (data != null) body.add("data", data);
        } catch (ApiError e) {
            body.addProperty("code", e.code);
            body.addProperty("success", false);
            body.addProperty("message", e.getMessage());
        }
        send(ex, 200, "application/json;charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Seed links (pictures, videos, H5 pages) are stored as bare "img/", "media/" or "mobile/"
     * paths; they are answered as addresses on the stand-in, since the app would put its own
     * outside host before a bare path.
     */
    private JsonElement seedLinks(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("(img|media|mobile)/.*")) {
            return new com.google.gson.JsonPrimitive("http://" + uploadHost() + "/" + e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, seedLinks(a.get(i)));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) entry.setValue(seedLinks(entry.getValue()));
        }
        return e;
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- Qiniu form upload and the stored files ----

    /** Issues an upload token in Qiniu's shape (ak:sign:base64(policy)) that the SDK can parse. */
    String newUpToken() {
        String policy = "{\"scope\":\"toothdiary\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getUrlEncoder().encodeToString(sha1((encoded + random.nextLong()).getBytes(StandardCharsets.UTF_8)));
        String token = "standin:" + sign + ":" + encoded;
        store.upTokens.add(token);
        return token;
    }

    private void qiniuUpload(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(random.nextLong()));
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> fileParts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Req.multipart(readAll(ex.getRequestBody()), type, fields, fileParts);
        byte[] bytes = fileParts.get("file");
        String json;
        int status;
        synchronized (store) {
            // Qiniu checks the token's signature and the deadline in its policy; here a token
            // passes only if newUpToken issued it, and the deadline is never read, so an issued
            // token never expires.
            if (!store.upTokens.contains(fields.get("token"))) {
                status = 401;
                json = "{\"error\":\"bad token\"}";
            } else if (bytes == null) {
                status = 400;
                json = "{\"error\":\"file is empty\"}";
            } else {
                // Qiniu's etag takes this one-block form (byte 0x16, then the SHA-1 of the
                // content) only for files up to 4 MB, while larger files get 0x96 and a SHA-1 over
                // the per-block SHA-1s; this stub always uses the one-block form, whatever the
                // size.
                byte[] etag = new byte[21];
                etag[0] = 0x16;
                System.arraycopy(sha1(bytes), 0, etag, 1, 20);
                Store.StoredFile f = new Store.StoredFile();
                f.hash = Base64.getUrlEncoder().encodeToString(etag);
                f.key = fields.get("key") != null ? fields.get("key") : f.hash;
                f.bytes = bytes;
                f.contentType = fields.containsKey("file.contentType") ? fields.get("file.contentType") : "application/octet-stream";
                store.files.put(f.key, f);
                JsonObject o = new JsonObject();
                o.addProperty("hash", f.hash);
                o.addProperty("key", f.key);
                status = 200;
                json = o.toString();
            }
        }
        send(ex, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** GET /{key}: a stored upload; GET /mobile/*.html?id=: the H5 pages that detailLink points at. */
    private void servePage(HttpExchange ex, String path) throws IOException {
        Store.StoredFile f;
        String html = null;
        synchronized (store) {
            f = store.files.get(path);
            if (f == null && path.startsWith("mobile/")) html = views.page(path, Req.query(ex.getRequestURI().getRawQuery()).get("id"));
        }
        if (f != null) send(ex, 200, f.contentType, f.bytes);
        else if (html != null) send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        else send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- one request: parameters from the query, a form, a multipart body or a JSON body ----

    static class Req {
        final String method;
        final Headers headers;
        final Map<String, String> params = new HashMap<>();
        final Store store;
        /** The JSON body, when there is one (upJson / upString). */
        JsonElement json;
        /** The number in a {id} route. */
        int id;

        Req(HttpExchange ex, Store store) throws IOException {
            this.store = store;
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            params.putAll(query(ex.getRequestURI().getRawQuery()));
            byte[] body = readAll(ex.getRequestBody());
            String type = headers.getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type != null && type.startsWith("multipart/")) {
                multipart(body, type, params, new HashMap<String, byte[]>());
            } else if (text.startsWith("{") || text.startsWith("[")) {
                json = new JsonParser().parse(text);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } else if (!text.isEmpty()) {
                params.putAll(query(text));
            }
        }

        static Map<String, String> query(String raw) {
            Map<String, String> map = new HashMap<>();
            if (raw == null || raw.isEmpty()) return map;
            try {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) map.put(URLDecoder.decode(pair, "UTF-8"), "");
                    else map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return map;
        }

        /** Text parts go to fields; parts with a filename go to files (and "name.contentType" to fields). */
        static void multipart(byte[] body, String type, Map<String, String> fields, Map<String, byte[]> files) {
            if (type == null || !type.contains("boundary=")) return;
            String boundary = type.substring(type.indexOf("boundary=") + 9).replaceAll("[\";].*$|^\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
                start += 2; // \r\n
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                if (name != null) {
                    if (attr(head, "filename") != null) {
                        files.put(name, content);
                        for (String line : head.split("\r\n")) {
                            if (line.toLowerCase().startsWith("content-type:")) fields.put(name + ".contentType", line.substring(13).trim());
                        }
                    } else {
                        fields.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }

        String str(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        /** A parameter the endpoint can't do without. */
        String need(String key) {
            String v = str(key);
            if (v == null) throw fail("缺少参数" + key);
            return v;
        }

        int integer(String key, int def) {
            String v = str(key);
            if (v == null) return def;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw fail("参数" + key + "格式错误");
            }
        }

        boolean flag(String key) {
            String v = str(key);
            return "1".equals(v) || "true".equalsIgnoreCase(v);
        }

        /** Comma (or |) separated ids; empty when absent. */
        List<Integer> ids(String key) {
            List<Integer> list = new ArrayList<>();
            String v = str(key);
            if (v != null) for (String s : v.split("[,|]")) if (!s.trim().isEmpty()) list.add(Integer.parseInt(s.trim()));
            return list;
        }

        /** The caller, from the authorization header (a raw token). */
        Store.User me() {
            String token = headers.getFirst("authorization");
            if (token != null && store.expiredTokens.contains(token)) throw new ApiError(401, "用户登录Token失效");
            Integer id = token == null ? null : store.tokens.get(token);
            if (id == null || !store.users.containsKey(id)) throw new ApiError(401, "用户未登录");
            return store.users.get(id);
        }

        /** The caller when logged in, else null (public reads). */
        Store.User viewer() {
            Integer id = store.tokens.get(String.valueOf(headers.getFirst("authorization")));
            return id == null ? null : store.users.get(id);
        }

        String token() {
            return headers.getFirst("authorization");
        }

        /** 1-based page from pageNo or pageIndex, size from pageSize (10 when absent). */
        <T> List<T> page(List<T> all) {
            int index = Math.max(1, integer("pageNo", integer("pageIndex", 1)));
            int size = Math.max(0, integer("pageSize", 10));
            int from = Math.min(all.size(), (index - 1) * size);
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }
}
