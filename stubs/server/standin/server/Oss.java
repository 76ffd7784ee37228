// Stand-in for the app's server (the real one can't be had): the Alibaba OSS object store.
package standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * PUT /key (or /guanyinshan/key, path style) stores the body; GET or HEAD of
 * /guanyinshan/key or /key returns it; DELETE removes it. Auth headers are ignored. Replies carry what the
 * OSS SDK reads: ETag (quoted MD5 hex), x-oss-request-id, x-oss-hash-crc64ecma, Last-Modified;
 * a missing key gives 404 with the OSS XML error body.
 */
public class Oss implements HttpHandler {
    public static final String BUCKET = "guanyinshan";

    private static final class Obj {
        final byte[] bytes;
        final String type;
        final String modified;

        Obj(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type == null ? "application/octet-stream" : type;
            this.modified = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                    .format(ZonedDateTime.now(ZoneOffset.UTC));
        }
    }

    private final Map<String, Obj> objects = new ConcurrentHashMap<>();

    /** Stores an object as a PUT does (the seed's objects). */
    void put(String key, byte[] bytes, String type) {
        objects.put(key, new Obj(bytes, type));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (key.startsWith(BUCKET + "/")) {
            key = key.substring(BUCKET.length() + 1);
        }
        String method = ex.getRequestMethod();
        Headers h = ex.getResponseHeaders();
        h.set("x-oss-request-id", Reply.newToken().toUpperCase(Locale.ROOT));
        h.set("Server", "AliyunOSS");
        if (method.equals("PUT")) {
            // Content-MD5 is not checked here, while OSS answers a body that does not match its
            // Content-MD5 with 400 InvalidDigest.
            Obj o = new Obj(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"));
            objects.put(key, o);
            describe(h, o);
            ex.sendResponseHeaders(200, -1);
        } else if (method.equals("DELETE")) {
            objects.remove(key);
            ex.sendResponseHeaders(204, -1);
        } else if (method.equals("GET") || method.equals("HEAD")) {
            // An empty key, the bucket root, gives NoSuchKey here, whereas OSS answers a GET on
            // the bucket with an object listing.
            Obj o = key.isEmpty() ? null : objects.get(key);
            if (o == null) {
                byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>NoSuchKey</Code>\n"
                        + "  <Message>The specified key does not exist.</Message>\n  <RequestId>"
                        + h.getFirst("x-oss-request-id") + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n"
                        + "  <Key>" + key.replace("&", "&amp;").replace("<", "&lt;") + "</Key>\n</Error>\n")
                        .getBytes(StandardCharsets.UTF_8);
                h.set("Content-Type", "application/xml");
                if (method.equals("HEAD")) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.sendResponseHeaders(404, xml.length);
                    ex.getResponseBody().write(xml);
                }
            } else {
                describe(h, o);
                h.set("Content-Type", o.type);
                // Range and conditional headers such as If-None-Match are ignored, so a found
                // object always comes back whole with 200, where OSS can answer 206 or 304.
                if (method.equals("HEAD") || o.bytes.length == 0) {
                    h.set("Content-Length", String.valueOf(o.bytes.length));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    ex.sendResponseHeaders(200, o.bytes.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(o.bytes);
                    }
                }
            }
        } else {
            ex.sendResponseHeaders(405, -1);
        }
        ex.close();
    }

    private static void describe(Headers h, Obj o) {
        h.set("ETag", "\"" + md5(o.bytes) + "\"");
        h.set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(o.bytes)));
        h.set("Last-Modified", o.modified);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/ECMA-182 as OSS computes it (reflected, all-ones init and final xor). */
    static long crc64(byte[] bytes) {
        long crc = -1L;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) {
                crc = (crc >>> 1) ^ ((crc & 1) != 0 ? 0xC96C5795D7870F42L : 0);
            }
        }
        return ~crc;
    }
}
