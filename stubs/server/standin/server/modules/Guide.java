// Stand-in for the app's server (the real one can't be had): module "guide" (the service guide:
// offices by type, with address, phones and a page).
package standin.server.modules;

import standin.server.Module;
import standin.server.Reply;
import standin.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Reply.error;
import static standin.server.Reply.ok;
import static standin.server.Reply.page;
import static standin.server.Reply.s;

/**
 * Table "guidetype" {typecode, typevalue}; "guide" {rid, typecode, communityid, guidename,
 * guideaddress, guidetel (comma list), content (HTML)}, oldest first.
 */
public class Guide implements Module {

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        switch (method) {
            case "guidetypeapi":
                return ok(Home.one("list", st.table("guidetype")));
            case "guidelistapi":
                return list(f, st);
            case "guideinfoapi":
                return info(f, st);
            default:
                return null;
        }
    }

    private Reply list(Map<String, String> f, Store st) {
        String typecode = s(f.get("typecode"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : Home.ofCommunity(st.table("guide"), f)) {
            if (typecode.isEmpty() || typecode.equals(s(g.get("typecode")))) {
                rows.add(g);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : page(rows, f, "rid")) {
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : new String[] {"rid", "guidename", "guideaddress", "guidetel"}) {
                r.put(k, s(g.get(k)));
            }
            out.add(r);
        }
        return ok(Home.one("guidelist", out));
    }

    private Reply info(Map<String, String> f, Store st) {
        Map<String, Object> g = st.find("guide", "rid", f.get("rid"));
        if (g == null) {
            return error("1005");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("name", s(g.get("guidename")));
        d.put("content", s(g.get("content")));
        return ok(d);
    }
}
