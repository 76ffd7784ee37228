// Stand-in for the app's server (the real one can't be had): module "ntwish" (neighbour wishes).
package standin.server.modules;

import standin.server.Module;
import standin.server.Reply;
import standin.server.Store;

import java.util.LinkedHashMap;
import java.util.Map;

import static standin.server.Reply.error;
import static standin.server.Reply.newId;
import static standin.server.Reply.now;
import static standin.server.Reply.ok;
import static standin.server.Reply.s;

/**
 * Table "wish" {rid, userid, activityid, content, photos [keys], publishtime}. Modules "ntservice"
 * (table "microservice") and "microrecordwall" (table "recordwall") are the same.
 */
public class Ntwish implements Module {
    private final String method;
    private final String table;

    public Ntwish() {
        this("wishpublishapi", "wish");
    }

    protected Ntwish(String method, String table) {
        this.method = method;
        this.table = table;
    }

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        if (!this.method.equals(method)) {
            return null;
        }
        Map<String, Object> me = st.user(f);
        if (me == null) {
            return error("1006");
        }
        if (s(f.get("content")).trim().isEmpty()) {
            return error("1001");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("rid", newId());
        r.put("userid", me.get("uid"));
        r.put("activityid", s(f.get("activityid")));
        r.put("content", f.get("content"));
        r.put("photos", Circle.strings(f.get("photos")));
        r.put("publishtime", now());
        synchronized (st) {
            st.table(table).add(r);
        }
        return ok(Circle.one("rid", r.get("rid")));
    }
}
