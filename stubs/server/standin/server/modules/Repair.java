// Stand-in for the app's server (the real one can't be had): module "repair" (repair requests,
// complaints and advice, with their rating). Module "lawonline" is the same over its own table.
package standin.server.modules;

import standin.server.Module;
import standin.server.Reply;
import standin.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Reply.error;
import static standin.server.Reply.now;
import static standin.server.Reply.ok;
import static standin.server.Reply.page;
import static standin.server.Reply.s;

/**
 * Table "repair" {rid, uid, rtype repair|complaint|advice, rlocation, phone, rcontent, houseid,
 * radioname, videoname (OSS keys), photos [keys], rtime, rstatus ("0" sent, "2" in hand, "4" done,
 * "8" rated), flows [{flowdate}] (always four steps: sent, accepted, in hand, done; "" = not yet),
 * solves [{solveresult, solvetime, solverphotos}], evaluatescore, evaluateresult, evaluatetime},
 * oldest first. The property office moves a request on; seed rows stand for that.
 */
public class Repair implements Module {
    private final String prefix;

    public Repair() {
        this("repair");
    }

    protected Repair(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (method.equals(prefix + "addapi")) {
            return u == null ? error("1006") : add(u, f, st);
        } else if (method.equals(prefix + "listapi")) {
            return u == null ? error("1006")
                    : ok(Home.one("list", page(st.where(prefix, "uid", s(u.get("uid"))), f, "rid")));
        } else if (method.equals(prefix + "detailapi")) {
            Map<String, Object> r = mine(u, f, st);
            return u == null ? error("1006") : r == null ? error("1005") : ok(r);
        } else if (method.equals(prefix + "sendcommentapi")) {
            return u == null ? error("1006") : rate(mine(u, f, st), f);
        }
        return null;
    }

    private Map<String, Object> mine(Map<String, Object> u, Map<String, String> f, Store st) {
        Map<String, Object> r = st.find(prefix, "rid", f.get("rid"));
        return u != null && r != null && s(u.get("uid")).equals(s(r.get("uid"))) ? r : null;
    }

    private Reply add(Map<String, Object> u, Map<String, String> f, Store st) {
        if (s(f.get("houseid")).isEmpty() || s(f.get("rtype")).isEmpty()) {
            return error("1001");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("rid", Reply.newId());
        r.put("uid", s(u.get("uid")));
        for (String k : new String[] {"rtype", "rlocation", "phone", "rcontent", "houseid", "radioname", "videoname"}) {
            r.put(k, s(f.get(k)));
        }
        Object photos = Reply.json(f.get("photos"));
        r.put("photos", photos instanceof List ? photos : new ArrayList<>());
        r.put("rtime", now());
        r.put("rstatus", "0");
        List<Map<String, Object>> flows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            flows.add(Home.one("flowdate", i == 0 ? now() : ""));
        }
        r.put("flows", flows);
        r.put("solves", new ArrayList<>());
        r.put("evaluatescore", "");
        r.put("evaluateresult", "");
        r.put("evaluatetime", "");
        st.table(prefix).add(r);
        return ok();
    }

    /** Only a finished request ("4") can be rated, once; it then shows as rated ("8"). */
    private Reply rate(Map<String, Object> r, Map<String, String> f) {
        if (r == null) {
            return error("1005");
        }
        if (!"4".equals(s(r.get("rstatus")))) {
            return error("1101");
        }
        String score = s(f.get("levelscore"));
        if (s(f.get("content")).isEmpty() || !score.matches("[1-5]")) {
            return error("1001");
        }
        r.put("rstatus", "8");
        r.put("evaluatescore", score);
        r.put("evaluateresult", s(f.get("content")));
        r.put("evaluatetime", now());
        return ok();
    }
}
