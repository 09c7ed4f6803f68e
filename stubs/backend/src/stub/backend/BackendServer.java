// Stands in for the app's own HTTP API (api.*.example hosts), which can't be had: a small server on
// com.sun.net.httpserver that the JVM properties http.proxyHost/http.proxyPort route every plain-HTTP
// request to. It decodes the protocol (form field "data" = Base64(DES(k=v&...)) with an MD5 sign),
// hands the params to Api, and serves game packages (with Range/ETag), icons and game pages.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Requests run on a pool of daemon threads; each exchange is closed in finally, and an exception
 * becomes a 500 whose body is the exception's text. For an API call, a body with no "data" field
 * or one that fails to decrypt gets an error answer and is not recorded. A call that does decrypt
 * is added to calls() before its sign is checked, so calls with a wrong sign are recorded too. The
 * expected sign is the MD5 of the decrypted pairs, minus "sign", sorted by key and joined before
 * URL-decoding, with SIGN_KEY appended. Package bytes and icon colours are derived from the path's
 * hashCode, so they repeat from run to run.
 */
public class BackendServer {
    static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    private final HttpServer server;
    private final Api api;
    private final List<Map<String, String>> calls = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    });

    private BackendServer(HttpServer server, Api api) {
        this.server = server;
        this.api = api;
    }

    public static BackendServer start(int port, Path dataFile) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer b = new BackendServer(s, new Api(dataFile));
        s.createContext("/", b::handle);
        s.setExecutor(b.pool);
        s.start();
        System.out.println("[backend] listening on 127.0.0.1:" + b.port() + ", data " + dataFile);
        return b;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The params of every API call received so far, in order. */
    public List<Map<String, String>> calls() {
        return calls;
    }

    /** The SMS code that getCode last issued for this phone number, or null. */
    public String lastCode(String phone) {
        return api.lastCode(phone);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/backend/data.json"));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            if (path.endsWith(".apk")) {
                sendFile(ex, path);
            } else if (path.endsWith("/down.html")) { // the game site's download page: the game's package
                String id = String.valueOf(uri.getQuery()).replaceFirst("^gameid=([^&]*).*", "$1");
                sendFile(ex, "/apk/" + Api.str(api.gameById(id), "plat_packagename") + ".apk");
            } else if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)")) {
                send(ex, 200, "image/png", icon(path.hashCode()));
            } else if (path.contains("/gameinfo/gameid/")) {
                String html = api.gamePage(path.substring(path.lastIndexOf('/') + 1));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/index.php/")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if ("GET".equals(ex.getRequestMethod()) && uri.getRawQuery() != null) body = uri.getRawQuery();
                String json = Api.G.toJson(call(path, body));
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object call(String path, String body) {
        Map<String, String> raw = new TreeMap<>();
        try {
            String cipher = null;
            for (String pair : body.split("&")) {
                if (pair.startsWith("data=")) cipher = pair.substring(5);
            }
            if (cipher == null) return Api.err("缺少参数");
            if (cipher.contains("%")) cipher = URLDecoder.decode(cipher, "UTF-8");
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(DES_KEY.getBytes(StandardCharsets.UTF_8), 8), "DES"));
            String plain = new String(c.doFinal(Base64.getMimeDecoder().decode(cipher)), StandardCharsets.UTF_8);
            for (String pair : plain.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) raw.put(pair.substring(0, i), pair.substring(i + 1));
            }
        } catch (Exception e) {
            return Api.err("数据解析失败");
        }
        String sign = raw.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : raw.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        Map<String, String> p = new TreeMap<>();
        for (Map.Entry<String, String> e : raw.entrySet()) {
            String v = e.getValue();
            try {
                p.put(e.getKey(), v.contains("%") ? URLDecoder.decode(v, "UTF-8") : v);
            } catch (Exception x) {
                p.put(e.getKey(), v);
            }
        }
        calls.add(p);
        Map<String, Object> answer = sign != null && sign.equalsIgnoreCase(md5(sb + SIGN_KEY))
                ? api.call(path, p) : Api.err("签名错误");
        System.out.println("[backend] " + p.get("api") + " " + p.keySet() + " -> " + answer.get("state") + " " + answer.get("msg"));
        return answer;
    }

    private void sendFile(HttpExchange ex, String path) throws IOException {
        byte[] file = apkBytes(path);
        String etag = "\"" + md5(file) + "\"";
        ex.getResponseHeaders().set("ETag", etag);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        int from = 0, to = file.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        String ifRange = ex.getRequestHeaders().getFirst("If-Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches() && (ifRange == null || ifRange.equals(etag))) {
            if (!m.group(1).isEmpty()) {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            } else if (!m.group(2).isEmpty()) {
                from = Math.max(0, file.length - Integer.parseInt(m.group(2)));
            }
            if (from >= file.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                send(ex, 416, null, new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        send(ex, code, null, Arrays.copyOfRange(file, from, to + 1));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A package of 4–12 KB whose bytes depend only on its path, so size, ETag and md5 stay stable. */
    static byte[] apkBytes(String path) {
        byte[] b = new byte[4096 + Math.floorMod(path.hashCode(), 8192)];
        new Random(path.hashCode()).nextBytes(b);
        b[0] = 'P';
        b[1] = 'K';
        return b;
    }

    /** A 48×48 PNG in one colour derived from the path, written without AWT. */
    static byte[] icon(int seed) throws IOException {
        int w = 48, rgb = 0x606060 | (seed & 0x9F9F9F);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < w; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] body = ByteBuffer.allocate(4 + data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).array();
        CRC32 crc = new CRC32();
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static String md5(Object s) {
        try {
            byte[] in = s instanceof byte[] ? (byte[]) s : String.valueOf(s).getBytes(StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(in)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
