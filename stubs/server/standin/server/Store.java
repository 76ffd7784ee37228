// Stand-in for the app's server (the real one can't be had): the in-memory store and its seed.
package standin.server;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables by name, each a list of rows (oldest first), loaded from the seed file at start.
 * The server calls modules while holding this object's lock, so module code needs no locking.
 * Keep every seed value a JSON string (numbers would come back as 1.0).
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    /** Last SMS code per phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Every call received: {module, method, form}. */
    public final List<Map<String, Object>> calls = new ArrayList<>();

    /** The live table (created empty if absent). */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field equals value, or null. */
    public synchronized Map<String, Object> find(String table, String field, String value) {
        for (Map<String, Object> row : table(table)) {
            if (value != null && value.equals(Reply.s(row.get(field)))) {
                return row;
            }
        }
        return null;
    }

    /** All rows whose field equals value (a new list, oldest first). */
    public synchronized List<Map<String, Object>> where(String table, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (value != null && value.equals(Reply.s(row.get(field)))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The logged-in user row for the form's uid + token, or null (then reply error "1006"). */
    public synchronized Map<String, Object> user(Map<String, String> form) {
        Map<String, Object> u = find("user", "uid", form.get("uid"));
        String token = form.get("token");
        return u != null && token != null && !token.isEmpty() && token.equals(Reply.s(u.get("token")))
                ? u : null;
    }

    /** Loads the seed file ({"table": [rows...], ...}); a missing file gives an empty store. */
    public static Store load(String file) {
        Store store = new Store();
        Path path = Paths.get(file);
        if (!Files.isRegularFile(path)) {
            System.err.println("stand-in server: no seed file at " + path.toAbsolutePath());
            return store;
        }
        try {
            Map<String, List<Map<String, Object>>> seed = Reply.GSON.fromJson(
                    new String(Files.readAllBytes(path), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
            if (seed != null) {
                seed.forEach((name, rows) -> store.table(name).addAll(rows));
            }
        } catch (IOException e) {
            throw new RuntimeException("stand-in server: cannot read seed " + path, e);
        }
        return store;
    }
}
