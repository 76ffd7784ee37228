// Stand-in for the app's server (the real one can't be had): module "mine" (my page, my profile,
// my houses and family, my prizes, my points, people I follow).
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
 * Works on table "user" (balance, userrole and the order counts are user fields, "0" / "" when
 * unset), "house" and "community" (the bound houses of User's houses list), "lottery" and
 * "integral" (rows with uid), "attention" ({uid, userid}) and "houserevoke" (the revoke requests).
 */
public class Mine implements Module {

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        switch (method) {
            case "minebalanceroleapi": return u == null ? error("1006") : balance(u);
            case "minemodifyapi": return u == null ? error("1006") : modify(u, f);
            case "minephonemodifyapi": return u == null ? error("1006") : modifyPhone(u, f, st);
            case "communityboundlistapi": return u == null ? error("1006") : boundList(u, st);
            case "communityrelieveboundapi": return u == null ? error("1006") : relieve(u, f, st);
            case "minelotterylistapi": return u == null ? error("1006") : rows("lotterys", st.where("lottery", "uid", s(u.get("uid"))), f);
            case "mineintegrallistapi": return u == null ? error("1006") : rows("integrals", st.where("integral", "uid", s(u.get("uid"))), f);
            case "minebillapi": return u == null ? error("1006") : Property.history(u, f, st, "ordertime");
            case "mineattentionlistapi": return u == null ? error("1006") : attentions(u, st);
            case "mineattentionapi": return u == null ? error("1006") : attention(u, f, st);
            case "communitycodeboundapi": return u == null ? error("1006") : codeBound(u, f, st);
            case "communitycerboundapi": return u == null ? error("1006") : cerBound(u, f, st);
            case "advertisementapi": return advertisement(f, st);
            default: return Circle.mine(method, f, st); // my posts and comments: module circle
        }
    }

    /** Writes a row of the user's points history (table "integral"), type plus or minus. */
    static void integral(Store st, Map<String, Object> u, String name, int points, String type) {
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("rid", Reply.newId());
        i.put("uid", s(u.get("uid")));
        i.put("integralname", name);
        i.put("integralvalue", String.valueOf(points));
        i.put("integraldate", Reply.now());
        i.put("type", type);
        st.table("integral").add(i);
    }

    /** The launch ad: the newest row of table "advertisement" {rid, communityid, filename, url} for the community. */
    private Reply advertisement(Map<String, String> f, Store st) {
        List<Map<String, Object>> ads = Home.ofCommunity(st.table("advertisement"), f);
        return ok(ads.isEmpty() ? new LinkedHashMap<String, Object>() : ads.get(ads.size() - 1));
    }

    private Reply balance(Map<String, Object> u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("balance", s(u.get("balance")).isEmpty() ? "0" : s(u.get("balance")));
        d.put("userrole", s(u.get("userrole")));
        for (String k : new String[]{"notusednum", "notreceivednum", "notreviewednum"}) {
            d.put(k, s(u.get(k)).isEmpty() ? "0" : s(u.get(k)));
        }
        return ok(d);
    }

    /** type nickname|sex|idcard|headphoto, value not empty. */
    private Reply modify(Map<String, Object> u, Map<String, String> f) {
        String type = s(f.get("type"));
        String value = s(f.get("value"));
        if (value.isEmpty() || !(type.equals("nickname") || type.equals("sex") || type.equals("idcard")
                || type.equals("headphoto"))) {
            return error("1001");
        }
        u.put(type, value);
        return ok();
    }

    /** The new phone with the code sent to it (smsvalidatorapi type=modifyphone). */
    private Reply modifyPhone(Map<String, Object> u, Map<String, String> f, Store st) {
        String phone = s(f.get("phone"));
        if (phone.isEmpty()) {
            return error("1001");
        }
        if (st.find("user", "phone", phone) != null) {
            return error("1007");
        }
        String code = st.smsCodes.get(phone);
        if (code == null || !code.equals(s(f.get("vcode")))) {
            return error("1004");
        }
        u.put("phone", phone);
        return ok();
    }

    /** The houses the user is bound to, each with every user bound to it. */
    private Reply boundList(Map<String, Object> u, Store st) {
        List<Map<String, Object>> houses = new ArrayList<>();
        for (String houseid : boundHouses(u)) {
            Map<String, Object> h = st.find("house", "houseid", houseid);
            if (h == null) {
                continue;
            }
            Map<String, Object> c = st.find("community", "communityid", s(h.get("communityid")));
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("houseid", houseid);
            e.put("housename", s(h.get("housename")));
            e.put("housevcode", s(h.get("housecode")));
            e.put("communityid", s(h.get("communityid")));
            e.put("communityphoto", c == null ? "" : s(c.get("communityphoto")));
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> m : st.table("user")) {
                if (boundHouses(m).contains(houseid)) {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("userid", s(m.get("uid")));
                    p.put("username", s(m.get("nickname")));
                    p.put("userphone", s(m.get("phone")));
                    p.put("userphoto", s(m.get("headphoto")));
                    p.put("userregisterdate", s(m.get("registertime")));
                    users.add(p);
                }
            }
            e.put("users", users);
            houses.add(e);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("houses", houses);
        return ok(d);
    }

    /**
     * type 0 = the user leaves the house, 1 = a member is removed (a reason is needed). A user
     * left with no house keeps an unbound entry of its community, as new users have.
     */
    @SuppressWarnings("unchecked")
    private Reply relieve(Map<String, Object> u, Map<String, String> f, Store st) {
        String houseid = s(f.get("houseid"));
        String type = s(f.get("type"));
        if (houseid.isEmpty() || !(type.equals("0") || type.equals("1"))
                || (type.equals("1") && s(f.get("content")).isEmpty())) {
            return error("1001");
        }
        Map<String, Object> target = type.equals("0") ? u : st.find("user", "uid", s(f.get("userid")));
        if (target == null || !boundHouses(u).contains(houseid) || !boundHouses(target).contains(houseid)) {
            return error("1005");
        }
        List<Object> left = new ArrayList<>();
        String communityid = "";
        for (Object o : (List<Object>) target.get("houses")) {
            if (!houseid.equals(s(((Map<String, Object>) o).get("houseid")))) {
                left.add(o);
            } else {
                communityid = s(((Map<String, Object>) o).get("communityid"));
            }
        }
        if (left.isEmpty()) {
            Map<String, Object> unbound = new LinkedHashMap<>();
            unbound.put("communityid", communityid);
            unbound.put("houseid", "");
            unbound.put("isbound", "N");
            left.add(unbound);
        }
        target.put("houses", left);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("rid", Reply.newId());
        r.put("uid", s(u.get("uid")));
        r.put("userid", s(target.get("uid")));
        r.put("houseid", houseid);
        r.put("type", type);
        r.put("content", s(f.get("content")));
        r.put("createtime", Reply.now());
        st.table("houserevoke").add(r);
        return ok();
    }

    private Reply rows(String name, List<Map<String, Object>> rows, Map<String, String> f) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put(name, page(rows, f, "rid"));
        return ok(d);
    }

    private Reply attentions(Map<String, Object> u, Store st) {
        List<Map<String, Object>> attents = new ArrayList<>();
        for (Map<String, Object> a : st.where("attention", "uid", s(u.get("uid")))) {
            Map<String, Object> m = st.find("user", "uid", s(a.get("userid")));
            if (m != null) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("userid", s(m.get("uid")));
                p.put("nickname", s(m.get("nickname")));
                p.put("phone", s(m.get("phone")));
                p.put("photo", s(m.get("headphoto")));
                attents.add(p);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("attents", attents);
        return ok(d);
    }

    /** type Y follows userid, N stops following. */
    private Reply attention(Map<String, Object> u, Map<String, String> f, Store st) {
        String userid = s(f.get("userid"));
        String type = s(f.get("type"));
        if (!(type.equals("Y") || type.equals("N"))) {
            return error("1001");
        }
        if (st.find("user", "uid", userid) == null) {
            return error("1003");
        }
        List<Map<String, Object>> table = st.table("attention");
        synchronized (st) {
            table.removeIf(a -> s(a.get("uid")).equals(s(u.get("uid"))) && s(a.get("userid")).equals(userid));
            if (type.equals("Y")) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("uid", s(u.get("uid")));
                a.put("userid", userid);
                table.add(a);
            }
        }
        return ok();
    }

    /** Binds the house whose 10-character code was given; replies the user as after sign-in. */
    @SuppressWarnings("unchecked")
    private Reply codeBound(Map<String, Object> u, Map<String, String> f, Store st) {
        Map<String, Object> house = st.find("house", "housecode", s(f.get("housevcode")));
        if (house == null) {
            return error("1005");
        }
        List<Object> houses = new ArrayList<>();
        for (Object o : u.get("houses") instanceof List ? (List<Object>) u.get("houses") : new ArrayList<>()) {
            Map<String, Object> h = (Map<String, Object>) o;
            boolean unboundSameCommunity = !"Y".equals(s(h.get("isbound"))) && s(h.get("communityid")).equals(s(house.get("communityid")));
            if (!unboundSameCommunity && !s(h.get("houseid")).equals(s(house.get("houseid")))) {
                houses.add(h);
            }
        }
        Map<String, Object> bound = new LinkedHashMap<>();
        bound.put("communityid", s(house.get("communityid")));
        bound.put("houseid", s(house.get("houseid")));
        bound.put("isbound", "Y");
        houses.add(0, bound);
        u.put("houses", houses);
        u.put("ishouseowner", "1");
        return ok(User.view(u, st));
    }

    /** Files the certificate and ID-card photos (OSS keys) for checking. */
    private Reply cerBound(Map<String, Object> u, Map<String, String> f, Store st) {
        if (st.find("community", "communityid", s(f.get("communityid"))) == null) {
            return error("1005");
        }
        Map<String, Object> cert = new LinkedHashMap<>();
        cert.put("uid", s(u.get("uid")));
        cert.put("communityid", s(f.get("communityid")));
        cert.put("housecerphotos", Reply.json(f.get("housecerphotos")));
        cert.put("idcardphotos", Reply.json(f.get("idcardphotos")));
        st.table("housecert").add(cert);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("result", "提交成功，请等待物业审核");
        return ok(d);
    }

    /** The houseids the user is bound to (isbound Y). */
    @SuppressWarnings("unchecked")
    static List<String> boundHouses(Map<String, Object> u) {
        List<String> ids = new ArrayList<>();
        Object houses = u.get("houses");
        for (Object o : houses instanceof List ? (List<Object>) houses : new ArrayList<>()) {
            Map<String, Object> h = (Map<String, Object>) o;
            if ("Y".equals(s(h.get("isbound"))) && !s(h.get("houseid")).isEmpty()) {
                ids.add(s(h.get("houseid")));
            }
        }
        return ids;
    }
}
