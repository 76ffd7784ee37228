// Stand-in for the app's server (the real one can't be had): module "butler" (the community's
// butlers, their types, and the residents' ratings).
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
 * Table "butlertype" {typecode, typevalue}; "butler" {staffid, typecode, communityid, name, photo,
 * dept, word, desc, tel (comma list), telephone (chat id), areas (comma list), levelscore (score
 * before any rating)}; "butlercomment" {rid, staffid, suserid, snickname, sheadphoto, sconent, stime,
 * levelscore}, oldest first. A butler's score is the average of its ratings.
 */
public class Butler implements Module {

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        switch (method) {
            case "butlertypelistapi":
                return ok(Home.one("list", st.table("butlertype")));
            case "butlerlistapi":
                return list(f, st);
            case "butlerdetailapi":
                return detail(f, st);
            case "butlercommentapi":
                return ok(Home.one("list", page(st.where("butlercomment", "staffid", s(f.get("staffid"))), f, "rid")));
            case "butlersendcommentapi":
                return sendComment(f, st);
            default:
                return null;
        }
    }

    private Reply list(Map<String, String> f, Store st) {
        String typecode = s(f.get("typecode"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : Home.ofCommunity(st.table("butler"), f)) {
            if (typecode.isEmpty() || typecode.equals(s(b.get("typecode")))) {
                out.add(row(b, st));
            }
        }
        return ok(Home.one("list", out));
    }

    private Map<String, Object> row(Map<String, Object> b, Store st) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[] {"staffid", "name", "photo", "dept", "tel", "telephone"}) {
            r.put(k, s(b.get(k)));
        }
        r.put("levelscore", score(b, st));
        r.put("commentnum", String.valueOf(st.where("butlercomment", "staffid", s(b.get("staffid"))).size()));
        List<Map<String, Object>> areas = new ArrayList<>();
        for (String a : s(b.get("areas")).split(",")) {
            if (!a.trim().isEmpty()) {
                areas.add(Home.one("areaname", a.trim()));
            }
        }
        r.put("arealist", areas);
        return r;
    }

    /** The average rating, one decimal ("4.5"); the seed score while there is none. */
    private static String score(Map<String, Object> b, Store st) {
        List<Map<String, Object>> cs = st.where("butlercomment", "staffid", s(b.get("staffid")));
        if (cs.isEmpty()) {
            return s(b.get("levelscore")).isEmpty() ? "5" : s(b.get("levelscore"));
        }
        double sum = 0;
        for (Map<String, Object> c : cs) {
            sum += Double.parseDouble(s(c.get("levelscore")));
        }
        return String.format("%.1f", sum / cs.size());
    }

    private Reply detail(Map<String, String> f, Store st) {
        Map<String, Object> b = st.find("butler", "staffid", f.get("staffid"));
        if (b == null) {
            return error("1005");
        }
        Map<String, Object> d = row(b, st);
        d.put("rid", s(b.get("staffid")));
        d.put("word", s(b.get("word")));
        d.put("desc", s(b.get("desc")));
        return ok(d);
    }

    private Reply sendComment(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        int stars;
        try {
            stars = Integer.parseInt(s(f.get("levelscore")));
        } catch (NumberFormatException e) {
            stars = 0;
        }
        if (s(f.get("content")).trim().isEmpty() || stars < 1 || stars > 5) {
            return error("1001");
        }
        Map<String, Object> b = st.find("butler", "staffid", f.get("staffid"));
        if (b == null) {
            return error("1005");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("rid", Reply.newId());
        c.put("staffid", s(f.get("staffid")));
        c.put("suserid", s(u.get("uid")));
        c.put("snickname", s(u.get("nickname")));
        c.put("sheadphoto", s(u.get("headphoto")));
        c.put("sconent", s(f.get("content")));
        c.put("stime", Reply.now());
        c.put("levelscore", String.valueOf(stars));
        st.table("butlercomment").add(c);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("rid", c.get("rid"));
        r.put("levelscore", score(b, st));
        return ok(r);
    }
}
