// Stand-in for the app's server (the real one can't be had): the HTTP server and its routes.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import standin.server.erp.ErpMethod;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens on 127.0.0.1:${standin.port:-18765}.
 * POST /app/<module>?METHOD=<method>   the app's API (form in, envelope out), see Module and Reply
 * POST /erp/NetApp/CstService.asmx/GetETSService   the ERP service, see erp.ErpMethod
 * GET  /standin/sms?phone=, /standin/calls, /standin/table?name=   for tests
 * GET  /html/<path>   pages from stubs/html or stubs/server/html, else a generated page
 * GET  /cdn/<any>     a small grey PNG
 * anything else       the OSS object store, see Oss; each key of table "ossobject" holds that PNG
 */
public class StandInServer {
    private static final Map<String, Object> HANDLERS = new ConcurrentHashMap<>();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mM4QyJgGNUwqmH4agAAWfdkH0+lDlAAAAAASUVORK5CYII=");
    private static boolean started;

    public static void main(String[] args) throws Exception {
        create().start();
        System.out.println("stand-in server on http://127.0.0.1:" + port());
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM, on daemon threads. Another class loader of this JVM that
     * started it leaves a System property; a port held by another process is waited for (up to
     * ten minutes), so test runs on one machine take turns.
     */
    public static synchronized void ensureStarted() {
        if (started || System.getProperty("standin.running") != null) {
            started = true;
            return;
        }
        long end = System.currentTimeMillis() + 600_000;
        while (true) {
            try {
                HttpServer server = create();
                Thread t = new Thread(server::start, "standin-start"); // the dispatcher inherits daemon
                t.setDaemon(true);
                t.start();
                t.join();
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("port " + port() + " stays taken", e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            }
        }
        System.setProperty("standin.running", "true");
        started = true;
    }

    static int port() {
        return Integer.parseInt(System.getProperty("standin.port", "18765"));
    }

    static HttpServer create() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        Store store = Store.load(System.getProperty("standin.seed", "stubs/seed.json"));
        server.createContext("/app/", ex -> safely(ex, () -> app(ex, store)));
        server.createContext("/erp/", ex -> safely(ex, () -> erp(ex, store)));
        server.createContext("/standin/", ex -> safely(ex, () -> standin(ex, store)));
        server.createContext("/html/", ex -> safely(ex, () -> html(ex)));
        server.createContext("/cdn/", ex -> safely(ex, () -> send(ex, 200, "image/png", PNG)));
        Oss oss = new Oss();
        for (Map<String, Object> o : store.table("ossobject")) {
            oss.put(Reply.s(o.get("key")), PNG, "image/png");
        }
        server.createContext("/", ex -> safely(ex, () -> oss.handle(ex)));
        // one thread a request, so a client that stalls holds up no other; the store is locked
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        return server;
    }

    private static void app(HttpExchange ex, Store store) throws IOException {
        String module = ex.getRequestURI().getPath().substring("/app/".length());
        Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String method = form(ex.getRequestURI().getRawQuery()).getOrDefault("METHOD", Reply.s(form.get("method")));
        Module m = module.matches("\\w+")
                ? handler("standin.server.modules." + Character.toUpperCase(module.charAt(0)) + module.substring(1), Module.class)
                : null;
        if (m == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no module " + module).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Reply reply;
        synchronized (store) {
            store.calls.add(call(module, method, form));
            reply = m.handle(method, form, store);
        }
        if (reply == null) {
            reply = Reply.error("1999");
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
    }

    private static void erp(HttpExchange ex, Store store) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/erp/NetApp/CstService.asmx/GetETSService")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String p0 = Reply.s(form.get("p0"));
        String p7 = Reply.s(form.get("p7")).trim();
        JsonElement parsed = p7.isEmpty() ? null : JsonParser.parseString(p7);
        JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        ErpMethod m = p0.matches("\\w+") ? handler("standin.server.erp." + p0, ErpMethod.class) : null;
        Object out;
        synchronized (store) {
            store.calls.add(call("erp", p0, form));
            if (m != null) {
                out = m.handle(body, form, store);
            } else {
                Map<String, String> unknown = new LinkedHashMap<>();
                unknown.put("Status", "0");
                unknown.put("Msg", "未知方法: " + p0);
                out = unknown;
            }
        }
        String json = out instanceof String ? (String) out : Reply.GSON.toJson(out);
        send(ex, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<string xmlns=\"http://tempuri.org/\">" + json + "</string>").getBytes(StandardCharsets.UTF_8));
    }

    private static void standin(HttpExchange ex, Store store) throws IOException {
        String what = ex.getRequestURI().getPath().substring("/standin/".length());
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String text;
        synchronized (store) {
            if (what.equals("sms")) {
                text = store.smsCodes.get(q.get("phone"));
                if (text == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                send(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                return;
            } else if (what.equals("calls")) {
                text = Reply.GSON.toJson(store.calls);
            } else if (what.equals("table")) {
                text = Reply.GSON.toJson(store.table(Reply.s(q.get("name"))));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
        }
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex) throws IOException {
        String rel = ex.getRequestURI().getPath().substring("/html/".length());
        if (!rel.contains("..")) {
            for (String root : new String[] {System.getProperty("standin.html", "stubs/html"), "stubs/server/html"}) {
                Path file = Paths.get(root, rel);
                if (Files.isRegularFile(file)) {
                    send(ex, 200, type(rel), Files.readAllBytes(file));
                    return;
                }
            }
        }
        String title = rel.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        send(ex, 200, "text/html; charset=utf-8",
                ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".html") || n.endsWith(".htm") ? "text/html; charset=utf-8"
                : n.endsWith(".css") ? "text/css; charset=utf-8"
                : n.endsWith(".js") ? "application/javascript; charset=utf-8"
                : n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
    }

    /** Loads and caches a handler class by name; null if it doesn't exist or has the wrong type. */
    private static <T> T handler(String className, Class<T> type) {
        Object h = HANDLERS.computeIfAbsent(className, n -> {
            try {
                return Class.forName(n, true, StandInServer.class.getClassLoader()).getConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                return "none";
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + n, e);
            }
        });
        return type.isInstance(h) ? type.cast(h) : null;
    }

    private static Map<String, Object> call(String module, String method, Map<String, String> form) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("module", module);
        c.put("method", method);
        c.put("form", form);
        return c;
    }

    /** Decodes application/x-www-form-urlencoded text (UTF-8); a repeated key keeps its last value. */
    static Map<String, String> form(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return out;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private interface Work {
        void run() throws IOException;
    }

    /** Runs a route; an exception becomes a 500 with its text (and a stack trace on stderr). */
    private static void safely(HttpExchange ex, Work work) {
        try {
            work.run();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                ex.close();
            }
        }
    }
}
