// Stand-in for the app's server (the real one can't be had): module "property" (the property fee:
// house check, unpaid items, points vouchers, ordering, the payment result and the history).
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
import static standin.server.Reply.json;
import static standin.server.Reply.newId;
import static standin.server.Reply.now;
import static standin.server.Reply.ok;
import static standin.server.Reply.page;
import static standin.server.Reply.s;

/**
 * Tables (oldest first): "fee" {revid, houseid, content, revmoney, status N unpaid | Y paid};
 * "voucher" {rid, uid, cash, integralnum, validity, used N|Y};
 * "feeorder" {orderid, uid, houseid, cstid, revids: [..], totalmoney, deductmoney, pointval,
 * pointdeductid, paytype, ordertime, status N unpaid | Y paid}.
 * An order is paid only when the app reports Alipay's success (propertypayresultapi); then its items
 * are paid, the voucher used and its points taken off the user.
 */
public class Property implements Module {

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        switch (method) {
            case "propertyvalidateapi": return validate(u, f, st);
            case "propertypaylistapi": return feeList(u, f, st);
            case "propertypayintegrallistapi":
            case "propertypayintegrallistapi2": return vouchers(u, st);
            case "propertypaybuildapi": return build(u, f, st);
            case "propertypaymentapi2": return payment2(u, f, st);
            case "propertypaymentapi": return payment(u, f, st);
            case "propertypayresultapi": return result(u, f, st);
            case "propertypayhistoryapi": return history(u, f, st, "orderid");
            default: return null;
        }
    }

    /** The user's bound house row of this id, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> ownHouse(Map<String, Object> u, String houseid, Store st) {
        Object houses = u.get("houses");
        if (houses instanceof List) {
            for (Object o : (List<Object>) houses) {
                if (o instanceof Map && s(((Map<String, Object>) o).get("houseid")).equals(houseid)
                        && "Y".equals(s(((Map<String, Object>) o).get("isbound")))) {
                    return st.find("house", "houseid", houseid);
                }
            }
        }
        return null;
    }

    private static List<Map<String, Object>> unpaid(String houseid, Store st) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> fee : st.where("fee", "houseid", houseid)) {
            if (!"Y".equals(s(fee.get("status")))) {
                out.add(fee);
            }
        }
        return out;
    }

    /** A house can pay online when it is the user's bound house and has fee items. */
    private Reply validate(Map<String, Object> u, Map<String, String> f, Store st) {
        Map<String, Object> h = ownHouse(u, s(f.get("houseid")), st);
        if (h == null) {
            return error("1005");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("isvalid", st.where("fee", "houseid", s(h.get("houseid"))).isEmpty() ? "N" : "Y");
        r.put("cstid", s(h.get("revid")));
        return ok(r);
    }

    private Reply feeList(Map<String, Object> u, Map<String, String> f, Store st) {
        Map<String, Object> h = ownHouse(u, s(f.get("houseid")), st);
        if (h == null) {
            return error("1005");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> fee : unpaid(s(h.get("houseid")), st)) {
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : new String[]{"revid", "content", "revmoney"}) {
                r.put(k, s(fee.get(k)));
            }
            list.add(r);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("housename", s(h.get("housename")));
        r.put("propertys", list);
        return ok(r);
    }

    private Reply vouchers(Map<String, Object> u, Store st) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> v : st.where("voucher", "uid", s(u.get("uid")))) {
            if (!"Y".equals(s(v.get("used")))) {
                Map<String, Object> r = new LinkedHashMap<>();
                for (String k : new String[]{"rid", "cash", "integralnum", "validity"}) {
                    r.put(k, s(v.get(k)));
                }
                list.add(r);
            }
        }
        return ok(Home.one("propertys", list));
    }

    private static Map<String, Object> newOrder(Map<String, Object> u, String houseid, String cstid,
                                                List<Map<String, Object>> fees, BigDecimal total, Store st) {
        List<String> revids = new ArrayList<>();
        for (Map<String, Object> fee : fees) {
            revids.add(s(fee.get("revid")));
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("orderid", newId());
        o.put("uid", s(u.get("uid")));
        o.put("houseid", houseid);
        o.put("cstid", cstid);
        o.put("revids", revids);
        o.put("totalmoney", total.toPlainString());
        o.put("deductmoney", "");
        o.put("pointval", "");
        o.put("pointdeductid", "");
        o.put("paytype", "alipay");
        o.put("ordertime", now());
        o.put("status", "N");
        st.table("feeorder").add(o);
        return o;
    }

    private static Map<String, Object> payOrder(Map<String, Object> o) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("orderid", s(o.get("orderid")));
        r.put("paytype", "alipay");
        r.put("payparam", "out_trade_no=\"" + s(o.get("orderid")) + "\"&subject=\"物业缴费\"&total_fee=\""
                + s(o.get("totalmoney")) + "\"");
        return r;
    }

    /** An order for all unpaid items of the house. */
    private Reply build(Map<String, Object> u, Map<String, String> f, Store st) {
        Map<String, Object> h = ownHouse(u, s(f.get("houseid")), st);
        if (h == null) {
            return error("1005");
        }
        List<Map<String, Object>> fees = unpaid(s(h.get("houseid")), st);
        if (fees.isEmpty()) {
            return error("1005");
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> fee : fees) {
            total = total.add(new BigDecimal(s(fee.get("revmoney"))));
        }
        return ok(Home.one("orderid", s(newOrder(u, s(h.get("houseid")), s(h.get("revid")), fees, total, st).get("orderid"))));
    }

    /** The pay string for an unpaid order of the user. */
    private Reply payment(Map<String, Object> u, Map<String, String> f, Store st) {
        Map<String, Object> o = st.find("feeorder", "orderid", f.get("orderid"));
        if (o == null || !s(u.get("uid")).equals(s(o.get("uid")))) {
            return error("1005");
        }
        if ("Y".equals(s(o.get("status")))) {
            return error("1301");
        }
        return ok(payOrder(o));
    }

    /** Orders the items of syswin [{revid, revmoney}], less an optional points voucher. */
    @SuppressWarnings("unchecked")
    private Reply payment2(Map<String, Object> u, Map<String, String> f, Store st) {
        Map<String, Object> h = ownHouse(u, s(f.get("houseid")), st);
        if (h == null) {
            return error("1005");
        }
        Object syswin = json(f.get("syswin"));
        if (!(syswin instanceof List) || ((List<Object>) syswin).isEmpty()) {
            return error("1001");
        }
        List<Map<String, Object>> fees = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (Object o : (List<Object>) syswin) {
            String revid = o instanceof Map ? s(((Map<String, Object>) o).get("revid")) : "";
            Map<String, Object> fee = st.find("fee", "revid", revid);
            if (fee == null || !s(h.get("houseid")).equals(s(fee.get("houseid"))) || "Y".equals(s(fee.get("status")))) {
                return error("1005");
            }
            fees.add(fee);
            sum = sum.add(new BigDecimal(s(fee.get("revmoney"))));
        }
        BigDecimal deduct = BigDecimal.ZERO;
        Map<String, Object> v = null;
        if ("Y".equals(s(f.get("ispoint")))) {
            v = st.find("voucher", "rid", f.get("pointdeductid"));
            if (v == null || !s(u.get("uid")).equals(s(v.get("uid"))) || "Y".equals(s(v.get("used")))) {
                return error("1005");
            }
            deduct = new BigDecimal(s(v.get("cash")));
            if (deduct.compareTo(sum) > 0) {
                return error("1001");
            }
            if (Integer.parseInt(s(u.get("integralnum"))) < Integer.parseInt(s(v.get("integralnum")))) {
                return error("1401");
            }
        }
        Map<String, Object> o = newOrder(u, s(h.get("houseid")), s(h.get("revid")), fees, sum.subtract(deduct), st);
        if (v != null) {
            o.put("deductmoney", s(v.get("cash")));
            o.put("pointval", s(v.get("integralnum")));
            o.put("pointdeductid", s(v.get("rid")));
        }
        return ok(payOrder(o));
    }

    /** Sent by the app after Alipay answered 9000/8000 for an order string issued here. */
    @SuppressWarnings("unchecked")
    private Reply result(Map<String, Object> u, Map<String, String> f, Store st) {
        Map<String, Object> o = st.find("feeorder", "orderid", f.get("orderid"));
        if (o == null || !s(u.get("uid")).equals(s(o.get("uid")))) {
            return error("1005");
        }
        if (!"Y".equals(s(o.get("status")))) {
            o.put("status", "Y");
            for (Object revid : (List<Object>) o.get("revids")) {
                Map<String, Object> fee = st.find("fee", "revid", s(revid));
                if (fee != null) {
                    fee.put("status", "Y");
                }
            }
            Map<String, Object> v = st.find("voucher", "rid", s(o.get("pointdeductid")));
            if (v != null) {
                v.put("used", "Y");
                int points = Integer.parseInt(s(v.get("integralnum")));
                u.put("integralnum", String.valueOf(Integer.parseInt(s(u.get("integralnum"))) - points));
                Mine.integral(st, u, "物业缴费兑换券", points, "minus");
            }
        }
        return ok(Home.one("paystatus", "Y"));
    }

    /**
     * The user's paid orders, newest first; propertypayhistoryapi pages by orderid, the Me tab's
     * minebillapi (module mine) by ordertime.
     */
    @SuppressWarnings("unchecked")
    static Reply history(Map<String, Object> u, Map<String, String> f, Store st, String cursor) {
        List<Map<String, Object>> paid = new ArrayList<>();
        for (Map<String, Object> o : st.where("feeorder", "uid", s(u.get("uid")))) {
            if ("Y".equals(s(o.get("status")))) {
                paid.add(o);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : page(paid, f, cursor)) {
            Map<String, Object> h = st.find("house", "houseid", s(o.get("houseid")));
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Object revid : (List<Object>) o.get("revids")) {
                Map<String, Object> fee = st.find("fee", "revid", s(revid));
                if (fee != null) {
                    Map<String, Object> g = new LinkedHashMap<>();
                    g.put("content", s(fee.get("content")));
                    g.put("type", "money");
                    g.put("cash", s(fee.get("revmoney")));
                    goods.add(g);
                }
            }
            if (!s(o.get("pointval")).isEmpty()) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("content", "兑换券抵扣" + s(o.get("deductmoney")) + "元");
                g.put("type", "integral");
                g.put("cash", s(o.get("pointval")));
                goods.add(g);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("rid", s(o.get("orderid")));
            r.put("ordertime", s(o.get("ordertime")));
            r.put("amount", s(o.get("totalmoney")));
            r.put("integralnum", s(o.get("pointval")).isEmpty() ? "0" : s(o.get("pointval")));
            r.put("housename", h == null ? "" : s(h.get("housename")));
            r.put("paytype", "支付宝");
            r.put("goods", goods);
            list.add(r);
        }
        return ok(Home.one("list", list));
    }
}
