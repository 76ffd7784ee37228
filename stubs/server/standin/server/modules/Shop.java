// Stand-in for the app's server (the real one can't be had): module "shop" (the group-buy shop:
// goods, detail, reviews, ordering and the order history).
package standin.server.modules;

import standin.server.Module;
import standin.server.Reply;
import standin.server.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Reply.error;
import static standin.server.Reply.ok;
import static standin.server.Reply.page;
import static standin.server.Reply.s;

/**
 * Tables (oldest first): "shopgoods" {rid, name, photo, price, originalprice, isnew, iscommend};
 * "shoporder" {rid, uid, goodsid, houseid, housename, name, telephone, ordertime, paytype, status,
 * amount, goods: [{name, productnum, productamount}]};
 * "shopcomment" {rid, goodsid, suserid, sconent, stime, levelscore}.
 */
public class Shop implements Module {

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        switch (method) {
            case "shoplistapi": return list(f, st);
            case "shopdetailapi": return detail(f, st);
            case "shopcommentapi": return comments(f, st);
            case "shopsendcommentapi": return sendComment(f, st);
            case "shopordersubmitapi": return submit(f, st);
            case "shophistorylistapi": return history(f, st);
            default: return null;
        }
    }

    private Reply list(Map<String, String> f, Store st) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : page(st.table("shopgoods"), f, "rid")) {
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : new String[]{"rid", "name", "photo", "price", "originalprice", "isnew", "iscommend"}) {
                r.put(k, s(g.get(k)));
            }
            list.add(r);
        }
        return ok(Home.one("list", list));
    }

    private Reply detail(Map<String, String> f, Store st) {
        Map<String, Object> g = st.find("shopgoods", "rid", f.get("rid"));
        if (g == null) {
            return error("1005");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{"rid", "name", "photo", "price", "originalprice"}) {
            d.put(k, s(g.get(k)));
        }
        d.put("commentnum", String.valueOf(st.where("shopcomment", "goodsid", s(g.get("rid"))).size()));
        return ok(d);
    }

    private Reply comments(Map<String, String> f, Store st) {
        if (st.find("shopgoods", "rid", f.get("rid")) == null) {
            return error("1005");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : page(st.where("shopcomment", "goodsid", s(f.get("rid"))), f, "rid")) {
            Map<String, Object> u = st.find("user", "uid", s(c.get("suserid")));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("rid", s(c.get("rid")));
            r.put("snickname", u == null ? "" : s(u.get("nickname")));
            r.put("sheadphoto", u == null ? "" : s(u.get("headphoto")));
            r.put("sconent", s(c.get("sconent")));
            r.put("stime", s(c.get("stime")));
            r.put("levelscore", s(c.get("levelscore")));
            list.add(r);
        }
        return ok(Home.one("list", list));
    }

    /** A review of goods the user ordered (orderid), levelscore 1-5. */
    private Reply sendComment(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        Map<String, Object> o = st.find("shoporder", "rid", f.get("orderid"));
        if (st.find("shopgoods", "rid", f.get("rid")) == null || o == null || !s(o.get("uid")).equals(s(u.get("uid")))) {
            return error("1005");
        }
        int score;
        try {
            score = Integer.parseInt(s(f.get("levelscore")));
        } catch (NumberFormatException e) {
            score = 0;
        }
        if (score < 1 || score > 5) {
            return error("1001");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("rid", Reply.newId());
        c.put("goodsid", s(f.get("rid")));
        c.put("suserid", s(u.get("uid")));
        c.put("sconent", s(f.get("content")));
        c.put("stime", Reply.now());
        c.put("levelscore", String.valueOf(score));
        st.table("shopcomment").add(c);
        return ok();
    }

    /** rid (goods), productnum, name, telephone, houseid (one of the user's bound houses). */
    @SuppressWarnings("unchecked")
    private Reply submit(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        Map<String, Object> g = st.find("shopgoods", "rid", f.get("rid"));
        if (g == null) {
            return error("1005");
        }
        int num;
        try {
            num = Integer.parseInt(s(f.get("productnum")));
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (num < 1 || s(f.get("name")).trim().isEmpty() || s(f.get("telephone")).trim().isEmpty()) {
            return error("1001");
        }
        boolean bound = false;
        if (u.get("houses") instanceof List) {
            for (Object h : (List<Object>) u.get("houses")) {
                Map<String, Object> hm = (Map<String, Object>) h;
                bound |= s(hm.get("houseid")).equals(s(f.get("houseid"))) && "Y".equals(s(hm.get("isbound")));
            }
        }
        Map<String, Object> house = st.find("house", "houseid", f.get("houseid"));
        if (!bound || house == null) {
            return error("1001", "请选择已绑定的房产");
        }
        BigDecimal amount = new BigDecimal(s(g.get("price"))).multiply(new BigDecimal(num));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", s(g.get("name")));
        item.put("productnum", String.valueOf(num));
        item.put("productamount", amount.toString());
        List<Map<String, Object>> goods = new ArrayList<>();
        goods.add(item);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("rid", Reply.newId());
        o.put("uid", s(u.get("uid")));
        o.put("goodsid", s(g.get("rid")));
        o.put("houseid", s(house.get("houseid")));
        o.put("housename", s(house.get("housename")));
        o.put("name", s(f.get("name")));
        o.put("telephone", s(f.get("telephone")));
        o.put("ordertime", Reply.now());
        o.put("paytype", "货到付款");
        o.put("status", "待配送");
        o.put("amount", amount.toString());
        o.put("goods", goods);
        st.table("shoporder").add(o);
        return ok(Home.one("orderid", o.get("rid")));
    }

    private Reply history(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : page(st.where("shoporder", "uid", s(u.get("uid"))), f, "rid")) {
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : new String[]{"rid", "housename", "ordertime", "paytype", "status", "amount"}) {
                r.put(k, s(o.get(k)));
            }
            r.put("goods", o.get("goods"));
            list.add(r);
        }
        return ok(Home.one("list", list));
    }
}
