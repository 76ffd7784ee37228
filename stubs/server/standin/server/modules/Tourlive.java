// Stand-in for the app's server (the real one can't be had): module "tourlive" (tours, sign-up and
// orders, payment bookkeeping, live posts with likes and comments, route reviews).
package standin.server.modules;

import standin.server.Module;
import standin.server.Reply;
import standin.server.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Reply.error;
import static standin.server.Reply.json;
import static standin.server.Reply.ok;
import static standin.server.Reply.page;
import static standin.server.Reply.s;

/**
 * Tables (oldest first):
 * "tour" {rid, tourname, tourtitle, thumbnail, status 1 sign-up/2 live/3 finished, adultprice,
 * childprice, groupnum, limitnum, maxnum, departuretime, isonlinepay, isoverdue, servicephone,
 * telephone, name, photo, tourdesc, feedesc, summary, tourattachs[], lineattaches[]};
 * "tourorder" {orderid, ordernum, tourid, uid, linename, money, adultnum, childnum, orderstatus
 * 0 unpaid/1 paid/2 cancelled, ordertime, payissued};
 * "tourjoiner" {rid, orderid, tourid, name, cardno, phoneno, price, ischild, communityid};
 * "tourcomment" {rid, tourid, uid, ccontent, cmark, cpics[], ctime};
 * "tourlive" {liveid, tourid, userid, content, liveattachs[], video, videoframe, views, pubtime};
 * "tourlivepraise" {liveid, userid}; "tourlivecomment" {rid, liveid, suserid, sconent, photos[],
 * ruserid, stime}.
 */
public class Tourlive implements Module {

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        switch (method) {
            case "tourlistapi": return tourList(st);
            case "tourdetailapi": return tourDetail(f, st);
            case "tourjoinapi": return join(f, st);
            case "tourorderlistapi": return orderList(f, st);
            case "tourorderpayapi":
            case "tourorderpayagainapi": return pay(f, st);
            case "finishpayapi": return finishPay(f, st);
            case "canceltourorderapi": return cancel(f, st);
            case "tourliveinfoapi": return liveInfo(f, st);
            case "tourlivepostlistapi": return postList(f, st);
            case "tourlivedetailapi": return postDetail(f, st);
            case "tourlivepraiseapi": return praise(f, st);
            case "tourliveaddapi": return addPost(f, st);
            case "livecommentlistapi": return commentList(f, st);
            case "tourlivecommentapi": return sendComment(f, st);
            case "tourlivereplycommentapi": return replyComment(f, st);
            case "tourcommentapi": return review(f, st);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- tours

    private Reply tourList(Store st) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : st.table("tour")) {
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : new String[]{"rid", "tourname", "tourtitle", "thumbnail", "status", "adultprice", "groupnum"}) {
                r.put(k, s(t.get(k)));
            }
            r.put("joinnum", String.valueOf(joinNum(s(t.get("rid")), st)));
            list.add(r);
        }
        return ok(Home.one("list", list));
    }

    private Reply tourDetail(Map<String, String> f, Store st) {
        Map<String, Object> t = st.find("tour", "rid", f.get("tourid"));
        if (t == null) {
            return error("1005");
        }
        Map<String, Object> u = st.user(f);
        String tourid = s(t.get("rid"));
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{"tourtitle", "departuretime", "adultprice", "childprice", "isonlinepay", "limitnum",
                "maxnum", "groupnum", "servicephone", "telephone", "name", "photo", "tourdesc", "feedesc"}) {
            d.put(k, s(t.get(k)));
        }
        d.put("tourattachs", t.get("tourattachs") == null ? new ArrayList<>() : t.get("tourattachs"));
        d.put("isoverdue", "1".equals(s(t.get("status"))) && !"1".equals(s(t.get("isoverdue"))) ? "0" : "1");
        String isjoin = "0";
        List<Map<String, Object>> joiners = new ArrayList<>();
        for (Map<String, Object> o : st.where("tourorder", "tourid", tourid)) {
            if ("2".equals(s(o.get("orderstatus")))) {
                continue;
            }
            if (u != null && s(u.get("uid")).equals(s(o.get("uid")))) {
                isjoin = "1";
            }
            Map<String, Object> ou = st.find("user", "uid", s(o.get("uid")));
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("username", ou == null ? "" : s(ou.get("nickname")));
            j.put("headpic", ou == null ? "" : s(ou.get("headphoto")));
            j.put("usercommunity", communityName(o, st));
            j.put("adults", s(o.get("adultnum")));
            j.put("children", s(o.get("childnum")));
            j.put("jointime", s(o.get("ordertime")));
            joiners.add(j);
        }
        Collections.reverse(joiners);
        d.put("isjoin", isjoin);
        d.put("joinnum", String.valueOf(joinNum(tourid, st)));
        d.put("joinerlist", joiners);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> c : st.where("tourcomment", "tourid", tourid)) {
            Map<String, Object> cu = st.find("user", "uid", s(c.get("uid")));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("cuname", cu == null ? "" : s(cu.get("nickname")));
            r.put("cuheadpic", cu == null ? "" : s(cu.get("headphoto")));
            r.put("culevel", cu == null ? "" : s(cu.get("currentlevel")));
            r.put("ccontent", s(c.get("ccontent")));
            r.put("cmark", s(c.get("cmark")));
            r.put("cpics", c.get("cpics") == null ? new ArrayList<>() : c.get("cpics"));
            r.put("ctime", s(c.get("ctime")));
            comments.add(r);
        }
        Collections.reverse(comments);
        d.put("commenterlist", comments);
        return ok(d);
    }

    /** People signed up (adults + children) in orders not cancelled. */
    private int joinNum(String tourid, Store st) {
        int n = 0;
        for (Map<String, Object> o : st.where("tourorder", "tourid", tourid)) {
            if (!"2".equals(s(o.get("orderstatus")))) {
                n += Integer.parseInt(s(o.get("adultnum"))) + Integer.parseInt(s(o.get("childnum")));
            }
        }
        return n;
    }

    private String communityName(Map<String, Object> order, Store st) {
        for (Map<String, Object> j : st.where("tourjoiner", "orderid", s(order.get("orderid")))) {
            Map<String, Object> c = st.find("community", "communityid", s(j.get("communityid")));
            if (c != null) {
                return s(c.get("communityname"));
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- sign-up and orders

    /** list: JSON [{name, cardno, phoneno, tourid, price, titletext, ischild, communityid}]. */
    @SuppressWarnings("unchecked")
    private Reply join(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        Object parsed = json(f.get("list"));
        if (!(parsed instanceof List) || ((List<Object>) parsed).isEmpty()) {
            return error("1001");
        }
        List<Map<String, Object>> list = (List<Map<String, Object>>) parsed;
        Map<String, Object> t = st.find("tour", "rid", s(list.get(0).get("tourid")));
        if (t == null) {
            return error("1005");
        }
        if (!"1".equals(s(t.get("status"))) || "1".equals(s(t.get("isoverdue")))) {
            return error("1301");
        }
        String orderid = Reply.newId();
        BigDecimal money = BigDecimal.ZERO;
        int adults = 0;
        int children = 0;
        for (Map<String, Object> j : list) {
            if (s(j.get("name")).length() < 2 || s(j.get("cardno")).isEmpty() || s(j.get("phoneno")).isEmpty()) {
                return error("1001");
            }
            boolean child = "1".equals(s(j.get("ischild")));
            BigDecimal price = new BigDecimal(s(t.get(child ? "childprice" : "adultprice")));
            money = money.add(price);
            if (child) {
                children++;
            } else {
                adults++;
            }
        }
        for (Map<String, Object> j : list) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("rid", Reply.newId());
            row.put("orderid", orderid);
            row.put("tourid", s(t.get("rid")));
            for (String k : new String[]{"name", "cardno", "phoneno", "price", "titletext", "ischild", "communityid"}) {
                row.put(k, s(j.get(k)));
            }
            st.table("tourjoiner").add(row);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("orderid", orderid);
        o.put("ordernum", "T" + Reply.now().replaceAll("\\D", "") + orderid);
        o.put("tourid", s(t.get("rid")));
        o.put("uid", s(u.get("uid")));
        o.put("linename", s(t.get("tourname")));
        o.put("money", money.toString());
        o.put("adultnum", String.valueOf(adults));
        o.put("childnum", String.valueOf(children));
        o.put("orderstatus", "0");
        o.put("ordertime", Reply.now());
        st.table("tourorder").add(o);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderid", orderid);
        d.put("ordernum", o.get("ordernum"));
        d.put("money", o.get("money"));
        return ok(d);
    }

    private Reply orderList(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : st.where("tourorder", "uid", s(u.get("uid")))) {
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : new String[]{"orderid", "ordernum", "linename", "money", "adultnum", "childnum", "orderstatus", "ordertime"}) {
                r.put(k, s(o.get(k)));
            }
            r.put("orderno", s(o.get("ordernum")));
            r.put("price", s(o.get("money")));
            list.add(r);
        }
        Collections.reverse(list);
        return ok(Home.one("list", list));
    }

    /** The user's own order with the given orderid (and orderno when sent), or null. */
    private Map<String, Object> ownOrder(Map<String, String> f, Map<String, Object> u, Store st) {
        Map<String, Object> o = st.find("tourorder", "orderid", f.get("orderid"));
        if (o == null || !s(o.get("uid")).equals(s(u.get("uid")))
                || (!s(f.get("orderno")).isEmpty() && !s(f.get("orderno")).equals(s(o.get("ordernum"))))) {
            return null;
        }
        return o;
    }

    /** Issues the Alipay order string for an unpaid order; the order stays unpaid. */
    private Reply pay(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        Map<String, Object> o = ownOrder(f, u, st);
        if (o == null) {
            return error("1005");
        }
        if (!"0".equals(s(o.get("orderstatus")))) {
            return error("1301");
        }
        if (!"alipay".equals(s(f.get("paytype")))) {
            return error("1001");
        }
        o.put("payissued", "1");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("paytype", "alipay");
        d.put("payparam", "out_trade_no=\"" + s(o.get("ordernum")) + "\"&subject=\"" + s(o.get("linename"))
                + "\"&total_fee=\"" + s(o.get("money")) + "\"");
        return ok(d);
    }

    /** Sent by the app after Alipay answered 9000/8000 for an order string issued here. */
    private Reply finishPay(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        Map<String, Object> o = ownOrder(f, u, st);
        if (o == null) {
            return error("1005");
        }
        if (!"0".equals(s(o.get("orderstatus"))) || !"1".equals(s(o.get("payissued")))) {
            return error("1301");
        }
        o.put("orderstatus", "1");
        return ok();
    }

    private Reply cancel(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        Map<String, Object> o = ownOrder(f, u, st);
        if (o == null) {
            return error("1005");
        }
        if (!"0".equals(s(o.get("orderstatus")))) {
            return error("1301");
        }
        o.put("orderstatus", "2");
        return ok();
    }

    // ---------------------------------------------------------------- live posts

    private Reply liveInfo(Map<String, String> f, Store st) {
        Map<String, Object> t = st.find("tour", "rid", f.get("tourid"));
        if (t == null) {
            return error("1005");
        }
        List<Map<String, Object>> posts = st.where("tourlive", "tourid", s(t.get("rid")));
        int views = 0;
        int comments = 0;
        int photos = 0;
        for (Map<String, Object> p : posts) {
            views += Integer.parseInt(s(p.get("views")).isEmpty() ? "0" : s(p.get("views")));
            comments += st.where("tourlivecomment", "liveid", s(p.get("liveid"))).size();
            photos += p.get("liveattachs") instanceof List ? ((List<?>) p.get("liveattachs")).size() : 0;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("tourname", s(t.get("tourname")));
        d.put("tourtitle", s(t.get("tourtitle")));
        d.put("summary", s(t.get("summary")));
        d.put("sumview", String.valueOf(views));
        d.put("sumcomment", String.valueOf(comments));
        d.put("sumliveattach", String.valueOf(photos));
        d.put("lineattaches", t.get("lineattaches") == null ? new ArrayList<>() : t.get("lineattaches"));
        d.put("list", new ArrayList<>());
        return ok(d);
    }

    private Reply postList(Map<String, String> f, Store st) {
        if (st.find("tour", "rid", f.get("tourid")) == null) {
            return error("1005");
        }
        Map<String, Object> u = st.user(f);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : page(st.where("tourlive", "tourid", s(f.get("tourid"))), f, "liveid")) {
            list.add(post(p, u, st));
        }
        return ok(Home.one("list", list));
    }

    private Reply postDetail(Map<String, String> f, Store st) {
        Map<String, Object> p = st.find("tourlive", "liveid", f.get("liveid"));
        if (p == null) {
            return error("1005");
        }
        p.put("views", String.valueOf(Integer.parseInt(s(p.get("views")).isEmpty() ? "0" : s(p.get("views"))) + 1));
        return ok(post(p, st.user(f), st));
    }

    /** A post as the app reads it (TravelDetailLiveResponse.CommentList). */
    private Map<String, Object> post(Map<String, Object> p, Map<String, Object> u, Store st) {
        String liveid = s(p.get("liveid"));
        Map<String, Object> pu = st.find("user", "uid", s(p.get("userid")));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("liveid", liveid);
        r.put("userid", s(p.get("userid")));
        r.put("publisher", pu == null ? "" : s(pu.get("nickname")));
        r.put("headpic", pu == null ? "" : s(pu.get("headphoto")));
        r.put("userlevel", pu == null ? "" : s(pu.get("currentlevel")));
        r.put("communityname", pu == null ? "" : userCommunity(pu, st));
        r.put("content", s(p.get("content")));
        r.put("liveattachs", p.get("liveattachs") == null ? new ArrayList<>() : p.get("liveattachs"));
        r.put("video", s(p.get("video")));
        r.put("videoframe", s(p.get("videoframe")));
        List<Map<String, Object>> praises = st.where("tourlivepraise", "liveid", liveid);
        boolean mine = false;
        for (Map<String, Object> pr : praises) {
            mine |= u != null && s(u.get("uid")).equals(s(pr.get("userid")));
        }
        r.put("praises", String.valueOf(praises.size()));
        r.put("ispraise", mine ? "Y" : "N");
        r.put("comments", String.valueOf(st.where("tourlivecomment", "liveid", liveid).size()));
        r.put("views", s(p.get("views")).isEmpty() ? "0" : s(p.get("views")));
        r.put("pubtime", s(p.get("pubtime")));
        return r;
    }

    @SuppressWarnings("unchecked")
    private String userCommunity(Map<String, Object> u, Store st) {
        if (u.get("houses") instanceof List) {
            for (Object h : (List<Object>) u.get("houses")) {
                Map<String, Object> c = st.find("community", "communityid", s(((Map<String, Object>) h).get("communityid")));
                if (c != null) {
                    return s(c.get("communityname"));
                }
            }
        }
        return "";
    }

    /** type Y likes, N takes the like back; the liker is the signed-in user. */
    private Reply praise(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        if (st.find("tourlive", "liveid", f.get("liveid")) == null) {
            return error("1005");
        }
        String uid = s(u.get("uid"));
        List<Map<String, Object>> rows = st.table("tourlivepraise");
        rows.removeIf(r -> s(r.get("liveid")).equals(s(f.get("liveid"))) && s(r.get("userid")).equals(uid));
        if ("Y".equalsIgnoreCase(s(f.get("type")))) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("liveid", s(f.get("liveid")));
            r.put("userid", uid);
            rows.add(r);
        } else if (!"N".equalsIgnoreCase(s(f.get("type")))) {
            return error("1001");
        }
        return ok();
    }

    /** A live post: content with photos[] or with video + videoframe; lineid is the tour. */
    private Reply addPost(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        if (st.find("tour", "rid", f.get("lineid")) == null) {
            return error("1005");
        }
        if (s(f.get("content")).trim().isEmpty()) {
            return error("1001");
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("liveid", Reply.newId());
        p.put("tourid", s(f.get("lineid")));
        p.put("userid", s(u.get("uid")));
        p.put("content", s(f.get("content")));
        Object photos = json(f.get("photos"));
        p.put("liveattachs", photos instanceof List ? photos : new ArrayList<>());
        p.put("video", s(f.get("video")));
        p.put("videoframe", s(f.get("videoframe")));
        p.put("views", "0");
        p.put("pubtime", Reply.now());
        st.table("tourlive").add(p);
        return ok();
    }

    // ---------------------------------------------------------------- post comments

    private Reply commentList(Map<String, String> f, Store st) {
        if (st.find("tourlive", "liveid", f.get("liveid")) == null) {
            return error("1005");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : page(st.where("tourlivecomment", "liveid", s(f.get("liveid"))), f, "rid")) {
            Map<String, Object> su = st.find("user", "uid", s(c.get("suserid")));
            Map<String, Object> ru = st.find("user", "uid", s(c.get("ruserid")));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("rid", s(c.get("rid")));
            r.put("suserid", s(c.get("suserid")));
            r.put("snickname", su == null ? "" : s(su.get("nickname")));
            r.put("sheadphoto", su == null ? "" : s(su.get("headphoto")));
            r.put("sconent", s(c.get("sconent")));
            r.put("stime", s(c.get("stime")));
            r.put("photos", c.get("photos") == null ? new ArrayList<>() : c.get("photos"));
            r.put("ruserid", s(c.get("ruserid")));
            r.put("rnickname", ru == null ? "" : s(ru.get("nickname")));
            list.add(r);
        }
        return ok(Home.one("list", list));
    }

    private Reply sendComment(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        if (st.find("tourlive", "liveid", f.get("liveid")) == null) {
            return error("1005");
        }
        Object photos = json(f.get("photos"));
        if (s(f.get("content")).trim().isEmpty() && !(photos instanceof List && !((List<?>) photos).isEmpty())) {
            return error("1001");
        }
        return ok(Home.one("rid", addComment(s(f.get("liveid")), s(u.get("uid")), s(f.get("content")),
                photos instanceof List ? photos : new ArrayList<>(), "", st)));
    }

    /** rid is the comment replied to; the reply goes under the same post. */
    private Reply replyComment(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        Map<String, Object> target = st.find("tourlivecomment", "rid", f.get("rid"));
        if (target == null) {
            return error("1005");
        }
        if (s(f.get("scontent")).trim().isEmpty()) {
            return error("1001");
        }
        return ok(Home.one("rid", addComment(s(target.get("liveid")), s(u.get("uid")), s(f.get("scontent")),
                new ArrayList<>(), s(target.get("suserid")), st)));
    }

    private String addComment(String liveid, String uid, String content, Object photos, String ruserid, Store st) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("rid", Reply.newId());
        c.put("liveid", liveid);
        c.put("suserid", uid);
        c.put("sconent", content);
        c.put("photos", photos);
        c.put("ruserid", ruserid);
        c.put("stime", Reply.now());
        st.table("tourlivecomment").add(c);
        return s(c.get("rid"));
    }

    // ---------------------------------------------------------------- route review

    /** content, lineid (the tour), score 1-5, attaches[] (OSS keys). */
    private Reply review(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        if (st.find("tour", "rid", f.get("lineid")) == null) {
            return error("1005");
        }
        int score;
        try {
            score = Integer.parseInt(s(f.get("score")));
        } catch (NumberFormatException e) {
            score = 0;
        }
        if (score < 1 || score > 5 || s(f.get("content")).trim().isEmpty()) {
            return error("1001");
        }
        Object attaches = json(f.get("attaches"));
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("rid", Reply.newId());
        c.put("tourid", s(f.get("lineid")));
        c.put("uid", s(u.get("uid")));
        c.put("ccontent", s(f.get("content")));
        c.put("cmark", String.valueOf(score));
        c.put("cpics", attaches instanceof List ? attaches : new ArrayList<>());
        c.put("ctime", Reply.now());
        st.table("tourcomment").add(c);
        return ok();
    }
}
