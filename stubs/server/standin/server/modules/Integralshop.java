// Stand-in for the app's server (the real one can't be had): module "integralshop" (the points
// shop: categories, products, reviews, exchanging points for a product and the exchange history).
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
import static standin.server.Reply.newId;
import static standin.server.Reply.now;
import static standin.server.Reply.ok;
import static standin.server.Reply.page;
import static standin.server.Reply.s;

/**
 * Tables (oldest first): "integraltype" {rid, value, code, icon};
 * "integralgoods" {rid, typeid, title, photo, photos: [keys], integralvalue, content, totalnum,
 * usenum, isnew, iscommend, isoff};
 * "integralorder" {orderid, uid, pid, name, telephone, houseid, address, integralvalue, date,
 * status (01 待收货, 02 已收货), iscomment};
 * "integralcomment" {rid, pid, uid, orderid, sconent, stime, levelscore}.
 * An exchange takes the product's points off the user's integralnum and writes an "integral" row
 * (type minus), which the points history (mine/mineintegrallistapi) shows.
 */
public class Integralshop implements Module {

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        switch (method) {
            case "integralshoptypeapi": return types(st);
            case "integralshoplistapi": return list(f, st);
            case "integralshopdetailapi": return detail(f, st);
            case "integralshopcommentapi": return comments(f, st);
            case "integralshopexchangeapi": return exchange(f, st);
            case "integralshophistorylistapi": return history(f, st);
            case "integralshopsendsureapi": return confirm(f, st);
            case "integralshopsendcommentapi": return sendComment(f, st);
            default: return null;
        }
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : keys) {
            r.put(k, s(row.get(k)));
        }
        return r;
    }

    private Reply types(Store st) {
        List<Map<String, Object>> types = new ArrayList<>();
        for (Map<String, Object> t : st.table("integraltype")) {
            types.add(pick(t, "rid", "value", "code", "icon"));
        }
        return ok(Home.one("types", types));
    }

    /** Products on shelf, of the categories in type[] (JSON text) when given. */
    @SuppressWarnings("unchecked")
    private Reply list(Map<String, String> f, Store st) {
        Object types = json(f.get("type"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : st.table("integralgoods")) {
            if ("Y".equals(s(g.get("isoff")))) {
                continue;
            }
            if (types instanceof List && !((List<Object>) types).isEmpty()
                    && !((List<Object>) types).contains(s(g.get("typeid")))) {
                continue;
            }
            rows.add(g);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : page(rows, f, "rid")) {
            list.add(pick(g, "rid", "title", "photo", "integralvalue", "isnew", "iscommend", "usenum", "totalnum"));
        }
        return ok(Home.one("list", list));
    }

    private Reply detail(Map<String, String> f, Store st) {
        Map<String, Object> g = st.find("integralgoods", "rid", f.get("rid"));
        if (g == null) {
            return error("1005");
        }
        Map<String, Object> d = pick(g, "rid", "title", "photo", "integralvalue", "content", "totalnum", "usenum", "isoff");
        d.put("photos", g.get("photos") instanceof List ? g.get("photos") : new ArrayList<>());
        int good = 0;
        for (Map<String, Object> c : st.where("integralcomment", "pid", s(g.get("rid")))) {
            if (Integer.parseInt(s(c.get("levelscore"))) >= 4) {
                good++;
            }
        }
        d.put("goodnum", String.valueOf(good));
        return ok(d);
    }

    private Reply comments(Map<String, String> f, Store st) {
        if (st.find("integralgoods", "rid", f.get("rid")) == null) {
            return error("1005");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : page(st.where("integralcomment", "pid", s(f.get("rid"))), f, "rid")) {
            Map<String, Object> u = st.find("user", "uid", s(c.get("uid")));
            Map<String, Object> r = pick(c, "rid", "sconent", "stime", "levelscore");
            r.put("snickname", u == null ? "" : s(u.get("nickname")));
            r.put("sheadphoto", u == null ? "" : s(u.get("headphoto")));
            list.add(r);
        }
        return ok(Home.one("list", list));
    }

    private Reply exchange(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        Map<String, Object> g = st.find("integralgoods", "rid", f.get("rid"));
        if (g == null || "Y".equals(s(g.get("isoff")))) {
            return error("1005");
        }
        if (s(f.get("name")).isEmpty() || s(f.get("telephone")).isEmpty() || s(f.get("houseid")).isEmpty()) {
            return error("1001");
        }
        int value = Integer.parseInt(s(g.get("integralvalue")));
        int points = Integer.parseInt(s(u.get("integralnum")).isEmpty() ? "0" : s(u.get("integralnum")));
        if (points < value) {
            return error("1401");
        }
        u.put("integralnum", String.valueOf(points - value));
        g.put("usenum", String.valueOf(Integer.parseInt(s(g.get("usenum")).isEmpty() ? "0" : s(g.get("usenum"))) + 1));

        Map<String, Object> o = new LinkedHashMap<>();
        o.put("orderid", newId());
        o.put("uid", s(u.get("uid")));
        o.put("pid", s(g.get("rid")));
        o.put("name", s(f.get("name")));
        o.put("telephone", s(f.get("telephone")));
        o.put("houseid", s(f.get("houseid")));
        o.put("address", s(f.get("address")));
        o.put("integralvalue", String.valueOf(value));
        o.put("date", now());
        o.put("status", "01");
        o.put("iscomment", "N");
        st.table("integralorder").add(o);

        Map<String, Object> i = new LinkedHashMap<>();
        i.put("rid", newId());
        i.put("uid", s(u.get("uid")));
        i.put("integralname", "积分兑换：" + s(g.get("title")));
        i.put("integralvalue", String.valueOf(value));
        i.put("integraldate", now());
        i.put("type", "minus");
        st.table("integral").add(i);
        return ok(Home.one("orderid", s(o.get("orderid"))));
    }

    private Reply history(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : page(st.where("integralorder", "uid", s(u.get("uid"))), f, "orderid")) {
            Map<String, Object> g = st.find("integralgoods", "rid", s(o.get("pid")));
            Map<String, Object> r = pick(o, "orderid", "pid", "integralvalue", "date", "status", "iscomment");
            r.put("rid", s(o.get("pid")));
            r.put("title", g == null ? "" : s(g.get("title")));
            r.put("photo", g == null ? "" : s(g.get("photo")));
            r.put("isoff", g == null ? "Y" : ("Y".equals(s(g.get("isoff"))) ? "Y" : "N"));
            list.add(r);
        }
        return ok(Home.one("list", list));
    }

    /** Confirm receipt: rid is the order id, status 02. */
    private Reply confirm(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        Map<String, Object> o = st.find("integralorder", "orderid", f.get("rid"));
        if (o == null || !s(u.get("uid")).equals(s(o.get("uid")))) {
            return error("1005");
        }
        if (!"01".equals(s(o.get("status"))) || !"02".equals(s(f.get("status")))) {
            return error("1301");
        }
        o.put("status", "02");
        return ok();
    }

    private Reply sendComment(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        if (st.find("integralgoods", "rid", f.get("rid")) == null) {
            return error("1005");
        }
        if (s(f.get("content")).isEmpty() || s(f.get("levelscore")).isEmpty()) {
            return error("1001");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("rid", newId());
        c.put("pid", s(f.get("rid")));
        c.put("uid", s(u.get("uid")));
        c.put("orderid", s(f.get("orderid")));
        c.put("sconent", s(f.get("content")));
        c.put("stime", now());
        c.put("levelscore", s(f.get("levelscore")));
        st.table("integralcomment").add(c);
        Map<String, Object> o = st.find("integralorder", "orderid", f.get("orderid"));
        if (o != null && s(u.get("uid")).equals(s(o.get("uid")))) {
            o.put("iscomment", "Y");
        }
        return ok();
    }
}
