package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the app's backend server, written from the client's calls (network/HttpService),
 * for tests and manual runs. It answers the JSON API under /dianxin/api/ and serves generated
 * media under /dianxin/media/, on 127.0.0.1 only. All answers come from its in-memory state
 * (Store), which is built from seed data.
 */
public class DianxinServer {

    private static final String HOST = "127.0.0.1";
    private static final String API = "/dianxin/api/";
    private static final String MEDIA = "/dianxin/media/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d{0,15})-(\\d{0,15})");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"?([^\";]*)");

    private final Store store = new Store();
    private HttpServer server;
    private ExecutorService executor;
    private String root;
    private volatile String failNext;

    /** The file part of an upload. */
    private record Part(String filename, String type, byte[] bytes) {
    }

    /** Builds the seed state; nothing listens until start(). */
    public DianxinServer() {
    }

    /** Binds 127.0.0.1:port (0 = any free port) and answers the API root. */
    public String start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        root = "http://" + HOST + ":" + server.getAddress().getPort();
        synchronized (store) {
            store.mediaRoot = root + MEDIA;
        }
        server.createContext(API, this::handleApi);
        server.createContext(MEDIA, this::handleMedia);
        executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "dianxin-stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return root + API;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Back to the seed state. */
    public void reset() {
        failNext = null;
        synchronized (store) {
            store.seed();
        }
    }

    /** The last captcha made for that mobile, or null. */
    public String captchaFor(String mobile) {
        synchronized (store) {
            return store.captchas.get(mobile);
        }
    }

    /** Signs the user in without a captcha and answers a fresh access token. */
    public String tokenFor(int userId) {
        synchronized (store) {
            Store.User u = store.user(userId);
            if (u == null) {
                throw new IllegalArgumentException("no user " + userId);
            }
            return store.issueToken(u);
        }
    }

    public String mediaRoot() {
        return root + MEDIA;
    }

    /** Makes the next call of that endpoint answer a server error (501), as a failing server would. */
    public void failNext(String path) {
        failNext = path;
    }

    /** Makes system/version announce a newer Android build. */
    public void setAndroidVersion(String name, int verCode) {
        synchronized (store) {
            store.setAndroidVersion(name, verCode);
        }
    }

    // ---------------------------------------------------------------- API

    private void handleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(API.length());
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Object data;
            if (path.equals(failNext)) {
                failNext = null;
                throw new Store.ApiError(501, "服务器错误");
            }
            if (path.equals("upload")) {
                Part file = firstFile(body, ex.getRequestHeaders().getFirst("Content-Type"));
                if (file == null) {
                    throw new Store.ApiError(3002, "no file part in the upload");
                }
                synchronized (store) {
                    data = store.upload(file.filename(), file.type(), file.bytes());
                }
            } else {
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                synchronized (store) {
                    data = store.call(path, params);
                }
            }
            reply.put("error_code", 0);
            reply.put("data", data);
            reply.put("error", "");
        } catch (Store.ApiError e) {
            reply.put("error_code", e.code);
            reply.put("error", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.put("error_code", 501);
            reply.put("error", "server error: " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Decodes a query string or a form body (UTF-8). */
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;   // a stray '%': keep the text as sent
        }
    }

    /**
     * The first part of a multipart body that has a filename, whatever its field name. Part
     * headers may lack the space after the colon.
     */
    private static Part firstFile(byte[] body, String contentType) {
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return null;
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, blankLine, start);
            if (headEnd >= 0 && headEnd < next) {
                String filename = null;
                String type = null;
                for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0) {
                        continue;
                    }
                    String name = line.substring(0, colon).trim();
                    String value = line.substring(colon + 1).trim();
                    Matcher m = FILENAME.matcher(value);
                    if (name.equalsIgnoreCase("Content-Disposition") && m.find()) {
                        filename = m.group(1);
                    } else if (name.equalsIgnoreCase("Content-Type")) {
                        type = value;
                    }
                }
                if (filename != null) {
                    int end = next;
                    if (end - 2 >= headEnd + 4 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                        end -= 2;
                    }
                    return new Part(filename, type, Arrays.copyOfRange(body, headEnd + 4, end));
                }
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- media

    /** Serves a media file, or one byte range of it (MediaPlayer streams with Range). */
    private void handleMedia(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(MEDIA.length());
        Media.Blob blob;
        synchronized (store) {
            blob = store.media.get(name);
        }
        if (blob == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = blob.bytes();
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null) {
            send(ex, 200, blob.type(), bytes);
            return;
        }
        Matcher m = RANGE.matcher(range.trim());
        if (!m.matches()) {
            send(ex, 200, blob.type(), bytes);     // several ranges or odd syntax: the whole file
            return;
        }
        long from = -1;
        long to = bytes.length - 1;
        if (!m.group(1).isEmpty()) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(m.group(2)));
            }
        } else if (!m.group(2).isEmpty()) {
            from = Math.max(0, bytes.length - Long.parseLong(m.group(2)));   // the last n bytes
        }
        if (from < 0 || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(ex, 416, blob.type(), new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        send(ex, 206, blob.type(), Arrays.copyOfRange(bytes, (int) from, (int) to + 1));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server by hand: java stubserver.DianxinServer [port], default 8080. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(new DianxinServer().start(port));
    }
}
