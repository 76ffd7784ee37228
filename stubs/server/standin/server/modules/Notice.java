// Stand-in for the app's server (the real one can't be had): module "notice" (community notices and
// their comments).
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
 * Table "notice" {rid, communityid, ntitle, nphoto, ndate, ndetail, ncontent (HTML)}, oldest first,
 * and "noticecomment" {rid, noticeid, suserid, snickname, sheadphoto, sconent, stime}.
 * Module "news" is the same over tables "news" and "newscomment".
 */
public class Notice implements Module {
    private final String prefix;

    public Notice() {
        this("notice");
    }

    protected Notice(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        if (method.equals(prefix + "listapi")) {
            return ok(Home.one("list", rows(page(Home.ofCommunity(st.table(prefix), f), f, "rid"), st)));
        } else if (method.equals(prefix + "detailapi")) {
            return detail(f, st);
        } else if (method.equals(prefix + "commentapi")) {
            return ok(Home.one("list", page(st.where(prefix + "comment", "noticeid", s(f.get("rid"))), f, "rid")));
        } else if (method.equals(prefix + "sendcommentapi")) {
            return sendComment(f, st);
        } else if (method.equals("isnew" + prefix + "api")) {
            return isNew(f, st);
        }
        return null;
    }

    /** The list rows, each with its comment count. */
    protected List<Map<String, Object>> rows(List<Map<String, Object>> notices, Store st) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : notices) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("rid", s(n.get("rid")));
            r.put("ntitle", s(n.get("ntitle")));
            r.put("nphoto", s(n.get("nphoto")));
            r.put("ndate", s(n.get("ndate")));
            r.put("ncommentnum", String.valueOf(st.where(prefix + "comment", "noticeid", s(n.get("rid"))).size()));
            out.add(r);
        }
        return out;
    }

    private Reply detail(Map<String, String> f, Store st) {
        Map<String, Object> n = st.find(prefix, "rid", f.get("rid"));
        if (n == null) {
            return error("1005");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ndetail", s(n.get("ndetail")).isEmpty() ? s(n.get("ntitle")) : s(n.get("ndetail")));
        d.put("ncontent", s(n.get("ncontent")));
        d.put("nnoticedate", s(n.get("ndate")));
        d.put("ncommentnum", String.valueOf(st.where(prefix + "comment", "noticeid", s(n.get("rid"))).size()));
        d.put("noticepic", s(n.get("nphoto")));
        return ok(d);
    }

    private Reply sendComment(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        if (s(f.get("content")).trim().isEmpty()) {
            return error("1001");
        }
        if (st.find(prefix, "rid", f.get("rid")) == null) {
            return error("1005");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("rid", Reply.newId());
        c.put("noticeid", s(f.get("rid")));
        c.put("suserid", s(u.get("uid")));
        c.put("snickname", s(u.get("nickname")));
        c.put("sheadphoto", s(u.get("headphoto")));
        c.put("sconent", s(f.get("content")));
        c.put("stime", Reply.now());
        st.table(prefix + "comment").add(c);
        return ok(Home.one("rid", c.get("rid")));
    }

    /** isnew Y when the community has a notice newer than time (time -1: any notice). */
    private Reply isNew(Map<String, String> f, Store st) {
        String time = s(f.get("time"));
        String isnew = "N";
        for (Map<String, Object> n : Home.ofCommunity(st.table(prefix), f)) {
            if (time.equals("-1") || s(n.get("ndate")).compareTo(time) > 0) {
                isnew = "Y";
            }
        }
        return ok(Home.one("isnew", isnew));
    }
}
