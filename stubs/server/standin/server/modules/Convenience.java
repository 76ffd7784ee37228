// Stand-in for the app's server (the real one can't be had): module "convenience" (local shops and
// services: categories, list, detail, calls and ratings).
package standin.server.modules;

import standin.server.Module;
import standin.server.Reply;
import standin.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Reply.error;
import static standin.server.Reply.json;
import static standin.server.Reply.ok;
import static standin.server.Reply.page;
import static standin.server.Reply.s;

/**
 * Table "conveniencetype" {rid, value, filename}; "convenience" {rid, typeid, communityid, title,
 * photo, photos (comma list), address, tel (comma list), descpt (hours), locationxy
 * ("lat,lng"), detailurl (HTML), isdrill Y/N}; "conveniencecomment" {rid, convenienceid, suserid,
 * snickname, sheadphoto, sconent, stime, levelscore}; "conveniencecall" {rid, convenienceid, uid,
 * time}. Call and comment counts are counted from the stored rows.
 */
public class Convenience implements Module {

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        switch (method) {
            case "conveniencetypeapi":
                return types(st);
            case "conveniencelistapi":
                return list(f, st);
            case "conveniencedetailapi":
                return detail(f, st);
            case "conveniencetelapi":
                return call(f, st);
            case "conveniencecommentapi":
                return ok(Home.one("list", page(comments(s(f.get("rid")), st), f, "rid")));
            case "conveniencesendcommentapi":
                return sendComment(f, st);
            default:
                return null;
        }
    }

    private Reply types(Store st) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : st.table("conveniencetype")) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("rid", s(t.get("rid")));
            r.put("value", s(t.get("value")));
            r.put("filename", s(t.get("filename")));
            r.put("checked", false);
            out.add(r);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("allnum", String.valueOf(out.size()));
        d.put("types", out);
        return ok(d);
    }

    /** type is a JSON array of category rids (empty: all); pageno counts from 1, pnum rows a page. */
    private Reply list(Map<String, String> f, Store st) {
        List<String> types = new ArrayList<>();
        Object t = json(s(f.get("type")));
        if (t instanceof List) {
            for (Object o : (List<?>) t) {
                types.add(s(o));
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : Home.ofCommunity(st.table("convenience"), f)) {
            if (types.isEmpty() || types.contains(s(c.get("typeid")))) {
                rows.add(c);
            }
        }
        int pageno = number(f.get("pageno"), 1);
        int pnum = number(f.get("pnum"), 15);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (pageno - 1) * pnum; i >= 0 && i < rows.size() && i < pageno * pnum; i++) {
            Map<String, Object> c = rows.get(i);
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : new String[] {"rid", "title", "photo", "address", "tel", "descpt", "isdrill"}) {
                r.put(k, s(c.get(k)));
            }
            r.put("telnum", calls(c, st));
            r.put("commentnum", String.valueOf(comments(s(c.get("rid")), st).size()));
            out.add(r);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("allnum", String.valueOf(rows.size()));
        d.put("list", out);
        return ok(d);
    }

    private Reply detail(Map<String, String> f, Store st) {
        Map<String, Object> c = st.find("convenience", "rid", f.get("rid"));
        if (c == null) {
            return error("1005");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[] {"title", "descpt", "address", "tel", "locationxy", "detailurl"}) {
            d.put(k, s(c.get(k)));
        }
        List<String> photos = new ArrayList<>();
        for (String p : s(c.get("photos")).split(",")) {
            if (!p.trim().isEmpty()) {
                photos.add(p.trim());
            }
        }
        d.put("photos", photos);
        // The detail screen reads descpt as "label:text" and shows the text.
        d.put("descpt", "工作时间:" + s(c.get("descpt")));
        d.put("telnum", calls(c, st));
        List<Map<String, Object>> cs = comments(s(c.get("rid")), st);
        int good = 0;
        for (Map<String, Object> x : cs) {
            if (number(s(x.get("levelscore")), 0) > 4) {
                good++;
            }
        }
        d.put("commentnum", String.valueOf(cs.size()));
        d.put("goodnum", String.valueOf(good));
        return ok(d);
    }

    private Reply call(Map<String, String> f, Store st) {
        if (st.find("convenience", "rid", f.get("rid")) == null) {
            return error("1005");
        }
        Map<String, Object> u = st.user(f);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("rid", Reply.newId());
        c.put("convenienceid", s(f.get("rid")));
        c.put("uid", u == null ? "" : s(u.get("uid")));
        c.put("time", Reply.now());
        st.table("conveniencecall").add(c);
        return ok();
    }

    private Reply sendComment(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        int stars = number(f.get("levelscore"), 0);
        if (s(f.get("content")).trim().isEmpty() || stars < 1 || stars > 5) {
            return error("1001");
        }
        if (st.find("convenience", "rid", f.get("rid")) == null) {
            return error("1005");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("rid", Reply.newId());
        c.put("convenienceid", s(f.get("rid")));
        c.put("suserid", s(u.get("uid")));
        c.put("snickname", s(u.get("nickname")));
        c.put("sheadphoto", s(u.get("headphoto")));
        c.put("sconent", s(f.get("content")));
        c.put("stime", Reply.now());
        c.put("levelscore", String.valueOf(stars));
        st.table("conveniencecomment").add(c);
        return ok(Home.one("rid", c.get("rid")));
    }

    private static List<Map<String, Object>> comments(String rid, Store st) {
        return st.where("conveniencecomment", "convenienceid", rid);
    }

    private static String calls(Map<String, Object> c, Store st) {
        return String.valueOf(st.where("conveniencecall", "convenienceid", s(c.get("rid"))).size());
    }

    private static int number(String text, int dflt) {
        try {
            return Integer.parseInt(s(text).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
