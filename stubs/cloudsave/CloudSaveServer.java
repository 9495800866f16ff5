// Stand-in for the cloud-save server (/getuserdata, /saveuserdata) on loopback, for the example
// and the tests: it speaks the protocol ULCloudStorage expects, keeping one compressed save,
// version and last token per (gameId, channelId, userId) in memory.
package cloudsave;

import cn.norrovia.utils.CompressUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/** In-memory cloud-save server bound to 127.0.0.1. */
public class CloudSaveServer {

    private static final class Slot {
        byte[] data;
        int version;
        int token;
    }

    private final int port;
    private final String secret;
    private final Map<List<String>, Slot> slots = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    public CloudSaveServer(int port, String secret) {
        this.port = port;
        this.secret = secret;
    }

    /** Binds to 127.0.0.1:port and starts serving. */
    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/getuserdata", ex -> handle(ex, true));
        server.createContext("/saveuserdata", ex -> handle(ex, false));
        executor = Executors.newFixedThreadPool(2);
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The decompressed JSON of the held save, or null if none. */
    public String savedContent(String gameId, String channelId, String userId) {
        byte[] data;
        synchronized (slots) {
            Slot s = slots.get(List.of(gameId, channelId, userId));
            data = s == null ? null : s.data;
        }
        try {
            return data == null ? null : new String(CompressUtil.decompress(data), UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange ex, boolean get) throws IOException {
        try (ex) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (get) {
                reply(ex, "application/octet-stream", fetch(q));
            } else {
                String why = save(q, body);
                String json = why == null ? "{\"code\":1,\"msg\":\"ok\"}"
                        : "{\"code\":0,\"msg\":\"" + why + "\"}";
                reply(ex, "application/json; charset=utf-8", json.getBytes(UTF_8));
            }
        }
    }

    /** Hands the user a fresh token and returns the binary reply. */
    private byte[] fetch(Map<String, String> q) {
        List<String> key = key(q);
        if (key == null) {
            return new byte[] {0};
        }
        synchronized (slots) {
            Slot s = slots.computeIfAbsent(key, k -> new Slot());
            do {
                s.token = random.nextInt();
            } while (s.token == 0);
            byte[] data = s.data == null ? new byte[0] : s.data;
            return ByteBuffer.allocate(9 + data.length).order(ByteOrder.LITTLE_ENDIAN)
                    .put((byte) (s.data == null ? 2 : 1)).putInt(s.data == null ? 0 : s.version)
                    .putInt(s.token).put(data).array();
        }
    }

    /** Stores the save if acceptable; returns null on success, else the reason. */
    private String save(Map<String, String> q, byte[] body) {
        List<String> key = key(q);
        if (key == null) {
            return "bad secret or params";
        }
        int version;
        try {
            version = Integer.parseInt(q.getOrDefault("version", ""));
        } catch (NumberFormatException e) {
            return "bad version";
        }
        try {
            CompressUtil.decompress(body);
        } catch (IOException e) {
            return "bad data";
        }
        synchronized (slots) {
            Slot s = slots.get(key);
            if (s == null || !String.valueOf(s.token).equals(q.get("token"))) {
                return "bad token";
            }
            if (s.data != null && version <= s.version) {
                return "version not newer";
            }
            s.data = body;
            s.version = version;
        }
        return null;
    }

    /** The user's key, or null when the secret is wrong or an id is missing. */
    private List<String> key(Map<String, String> q) {
        List<String> key = List.of(q.getOrDefault("gameId", ""), q.getOrDefault("channelId", ""),
                q.getOrDefault("userId", ""));
        return secret.equals(q.get("secret")) && !key.contains("") ? key : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], UTF_8),
                    URLDecoder.decode(kv.length > 1 ? kv[1] : "", UTF_8));
        }
        return q;
    }

    private static void reply(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
