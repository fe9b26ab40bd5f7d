// Stand-in for the app's backend server (which cannot be had), used by the tests and the start command.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A small HTTP server on 127.0.0.1 that answers the app's backend calls from the data file
 * stubs/server/data.json. URL layout (one prefix per backend root):
 * <pre>
 *   /api/        R1 (city url) and R2 (host)      /app/          R3
 *   /fastpig/    R4                               /web/          R5
 *   /partner/web/ R6                              /place/v2/search  map place search
 *   /img/...     a small solid PNG                /page/...      a tiny HTML page naming the path
 *   /staticimage, /api/v3/staticmap  static map images (PNG); other unknown paths asked for as
 *   text/html (web views) get the HTML page too; /api/ws/streetview/v1/getpano street view
 * </pre>
 * Every answer is the envelope {err_code, err_msg, server_time, data}.
 */
public final class StubServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Api api;
    private final Set<String> imagePaths = ConcurrentHashMap.newKeySet();

    private StubServer(HttpServer server, ExecutorService executor) throws IOException {
        this.server = server;
        this.executor = executor;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        this.api = new Api(Store.load(baseUrl));
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            StubServer stub = new StubServer(http, executor);
            http.createContext("/", stub::handle);
            http.setExecutor(executor);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e.getMessage(), e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** For example http://127.0.0.1:PORT (no trailing slash). */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Moves an order to another step (100 submitted, 200 in progress, 400 done); for tests. */
    public void setOrderStep(long orderId, int step) {
        api.setOrderStep(orderId, step);
    }

    /** The /img/ paths asked for so far; for tests. */
    public Set<String> imagePaths() {
        return imagePaths;
    }

    /** The last SMS code "sent" to a mobile, or null; for tests. */
    public String lastSmsCode(String mobile) {
        return api.smsCode(mobile);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stub = start(port);
        System.out.println(stub.getBaseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- request handling

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            path = URLDecoder.decode(path, StandardCharsets.UTF_8);
            // The static map paths get the same kind of plain coloured 64x64 square as /img/,
            // whatever size, centre or markers the query asks for, where a static map service
            // draws the requested map.
            if (path.startsWith("/img/") || path.equals("/staticimage") || path.equals("/api/v3/staticmap")) {
                if (path.startsWith("/img/")) imagePaths.add(path);
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("/page/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body, params);

            Api.Reply reply = api.dispatch(path, params);
            String accept = ex.getRequestHeaders().getFirst("Accept");
            if (reply.http == 404 && accept != null && accept.contains("text/html")) {
                // A web view opening a page the server does not answer as an API path.
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject out = new JsonObject();
            if (reply.raw != null) {
                out = reply.raw;
            } else {
                out.addProperty("err_code", reply.code);
                out.addProperty("err_msg", reply.msg);
                out.addProperty("server_time", System.currentTimeMillis() / 1000);
                if (reply.data != null) out.add("data", reply.data);
            }
            send(ex, reply.http, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject out = new JsonObject();
            out.addProperty("err_code", 10004);
            out.addProperty("err_msg", "服务器内部错误");
            out.addProperty("server_time", System.currentTimeMillis() / 1000);
            send(ex, 500, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    /** Adds the pairs of "a=1&b=2" to params; a key ending in "[]" gathers its values comma-separated. */
    static void parseUrlEncoded(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            put(params, k, v);
        }
    }

    private static void put(Map<String, String> params, String k, String v) {
        if (k.endsWith("[]")) {
            k = k.substring(0, k.length() - 2);
            String old = params.get(k);
            params.put(k, old == null || old.isEmpty() ? v : old + "," + v);
        } else {
            params.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Form, multipart and (leniently) JSON bodies all end up as flat string parameters. */
    static void parseBody(String contentType, byte[] body, Map<String, String> params) {
        if (body.length == 0) return;
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("multipart/")) {
            int b = ct.indexOf("boundary=");
            if (b >= 0) {
                String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
                parseMultipart(body, boundary, params);
            }
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                flatten("", JsonParser.parseString(text), params);
                return;
            } catch (RuntimeException ignored) {
                // fall through to form decoding
            }
        }
        parseUrlEncoded(text, params);
    }

    private static void flatten(String prefix, JsonElement e, Map<String, String> params) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                flatten(prefix.isEmpty() ? en.getKey() : prefix + "[" + en.getKey() + "]", en.getValue(), params);
            }
        } else if (e.isJsonPrimitive()) {
            params.put(prefix, e.getAsString());
        } else if (e.isJsonArray()) {
            params.put(prefix, e.toString());
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        for (String part : all.split(java.util.regex.Pattern.quote(delim))) {
            if (part.startsWith("--") || part.isBlank()) continue;
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep);
            String value = part.substring(sep + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            if (head.contains("filename=")) {
                // An uploaded file's bytes are not kept: the parameter only holds a placeholder
                // with the part's length, counted in ISO-8859-1 characters, which equals its byte
                // count, so code reading it cannot get the file back as a server storing uploads
                // would.
                params.put(m.group(1), "<file:" + value.length() + " bytes>");
            } else {
                put(params, m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- images and pages

    /** A 64x64 solid square PNG whose colour is derived from the path, so different images differ. */
    static byte[] png(String path) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(path.getBytes(StandardCharsets.UTF_8));
        int rgb = (int) crc.getValue() & 0x7f7f7f | 0x404040;
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size);
        ihdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static String page(String path) {
        String p = path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p + "</title></head>"
                + "<body><h1>" + p + "</h1><p>测试页面：" + p + "</p></body></html>";
    }
}
