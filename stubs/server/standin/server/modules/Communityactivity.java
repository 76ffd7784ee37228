// Stand-in for the app's server (the real one can't be had): module "communityactivity" (community
// activities, their comments and sign-ups).
package standin.server.modules;

import standin.server.Module;
import standin.server.Reply;
import standin.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Reply.error;
import static standin.server.Reply.newId;
import static standin.server.Reply.now;
import static standin.server.Reply.ok;
import static standin.server.Reply.page;
import static standin.server.Reply.s;

/**
 * Table "activity" {rid, communityid, activitytitle, thumbnail, publishtime, content (HTML)}, oldest
 * first, and "activitycomment" {rid, activityid, suserid, sconent, stime}: a comment is the sign-up.
 */
public class Communityactivity implements Module {

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        Map<String, Object> me = st.user(f);
        if (me == null) {
            return error("1006");
        }
        synchronized (st) {
            switch (method) {
                case "activitylistapi": {
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (Map<String, Object> a : st.table("activity")) {
                        if (s(f.get("communityid")).isEmpty() || s(f.get("communityid")).equals(s(a.get("communityid")))) {
                            Map<String, Object> v = new LinkedHashMap<>(a);
                            v.remove("content");
                            rows.add(v);
                        }
                    }
                    return ok(Circle.one("list", page(rows, f, "rid")));
                }
                case "activitydetailapi": {
                    Map<String, Object> a = st.find("activity", "rid", f.get("rid"));
                    return a == null ? error("1005") : ok(a);
                }
                case "activitycommentlistapi": {
                    if (st.find("activity", "rid", f.get("rid")) == null) {
                        return error("1005");
                    }
                    List<Map<String, Object>> out = new ArrayList<>();
                    for (Map<String, Object> c : page(st.where("activitycomment", "activityid", s(f.get("rid"))), f, "rid")) {
                        out.add(Circle.commentView(c, st));
                    }
                    return ok(Circle.one("list", out));
                }
                case "activitycommentapi": {
                    if (st.find("activity", "rid", f.get("rid")) == null) {
                        return error("1005");
                    }
                    if (s(f.get("content")).trim().isEmpty()) {
                        return error("1001");
                    }
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("rid", newId());
                    c.put("activityid", f.get("rid"));
                    c.put("suserid", me.get("uid"));
                    c.put("sconent", f.get("content"));
                    c.put("stime", now());
                    c.put("ruserid", "");
                    st.table("activitycomment").add(c);
                    return ok();
                }
                default: return null;
            }
        }
    }
}
