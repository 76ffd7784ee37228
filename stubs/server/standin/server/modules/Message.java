// Stand-in for the app's server (the real one can't be had): module "message" (unread counts and
// lists of the system, repair and neighbour messages, people search).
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
 * Table "message" {rid, uid, type 1013|1003|1010, title, content, publishtime, isdrill, moduletype,
 * modulekind, moduleid, isread Y|N} (see Circle), oldest first.
 */
public class Message implements Module {
    private static final String[] TYPES = {"1013", "1003", "1010"};

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        Map<String, Object> me = st.user(f);
        if (me == null) {
            return error("1006");
        }
        String uid = s(me.get("uid"));
        synchronized (st) {
            switch (method) {
                case "messagetypenumapi": {
                    List<Map<String, Object>> out = new ArrayList<>();
                    for (String type : TYPES) {
                        int n = 0;
                        for (Map<String, Object> m : mine(st, uid, type)) {
                            n += "Y".equals(m.get("isread")) ? 0 : 1;
                        }
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("type", type);
                        row.put("messagenum", String.valueOf(n));
                        out.add(row);
                    }
                    return ok(Circle.one("messages", out));
                }
                case "messagetypelistapi":
                    return ok(Circle.one("messages", page(mine(st, uid, s(f.get("type"))), f, "rid")));
                case "messagecleannumapi":
                    for (Map<String, Object> m : mine(st, uid, s(f.get("type")))) {
                        m.put("isread", "Y");
                    }
                    return ok();
                case "searchuserlistapi": {
                    String name = s(f.get("nickname"));
                    if (name.trim().isEmpty()) {
                        return error("1001");
                    }
                    List<Map<String, Object>> out = new ArrayList<>();
                    for (Map<String, Object> u : st.table("user")) {
                        if (s(u.get("nickname")).contains(name)) {
                            Map<String, Object> row = new LinkedHashMap<>();
                            row.put("userid", u.get("uid"));
                            row.put("nickname", u.get("nickname"));
                            row.put("phone", u.get("phone"));
                            row.put("headphoto", u.get("headphoto"));
                            row.put("communityname", communityName(st, u));
                            out.add(row);
                        }
                    }
                    return ok(Circle.one("list", out));
                }
                default: return null;
            }
        }
    }

    private static List<Map<String, Object>> mine(Store st, String uid, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : st.where("message", "uid", uid)) {
            if (type.equals(m.get("type"))) {
                out.add(m);
            }
        }
        return out;
    }

    private static String communityName(Store st, Map<String, Object> u) {
        Object houses = u.get("houses");
        if (houses instanceof List && !((List<?>) houses).isEmpty() && ((List<?>) houses).get(0) instanceof Map) {
            Map<?, ?> h = (Map<?, ?>) ((List<?>) houses).get(0);
            Map<String, Object> c = st.find("community", "communityid", s(h.get("communityid")));
            return c == null ? "" : s(c.get("communityname"));
        }
        return "";
    }
}
