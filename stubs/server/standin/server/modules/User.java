// Stand-in for the app's server (the real one can't be had): module "user" (sign-in, registration,
// SMS codes, password reset).
package standin.server.modules;

import standin.server.Module;
import standin.server.Reply;
import standin.server.Store;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Reply.error;
import static standin.server.Reply.ok;
import static standin.server.Reply.s;

/**
 * Table "user": one row per user, the UserInfoEntity fields plus pwd (uppercase MD5 hex) and
 * houses: [{communityid, houseid, isbound}] that view() fills from tables "community" and "house".
 */
public class User implements Module {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        switch (method) {
            case "loginapi": return login(f, st);
            case "loginautoapi": return loginAuto(f, st);
            case "smsvalidatorapi": return sms(f, st);
            case "registerfinishapi": return register(f, st);
            case "pwdfindvalidateapi": return pwdFindValidate(f, st);
            case "pwdfindfinishapi": return pwdFindFinish(f, st);
            case "registermsgperfectbyhousecodeapi": return perfectByHouseCode(f, st);
            case "registermsgperfectbyhousecertapi": return perfectByHouseCert(f, st);
            case "integralcurrentapi": return integralCurrent(f, st);
            default: return null;
        }
    }

    private Reply login(Map<String, String> f, Store st) {
        if (s(f.get("phone")).isEmpty() || s(f.get("pwd")).isEmpty()) {
            return error("1001");
        }
        Map<String, Object> u = st.find("user", "phone", f.get("phone"));
        if (u == null) {
            return error("1003");
        }
        if (!f.get("pwd").equalsIgnoreCase(s(u.get("pwd")))) {
            return error("1002");
        }
        u.put("token", Reply.newToken());
        return ok(view(u, st));
    }

    private Reply loginAuto(Map<String, String> f, Store st) {
        Map<String, Object> u = st.find("user", "phone", f.get("phone"));
        if (u == null) {
            return error("1003");
        }
        String token = s(f.get("token"));
        if (token.isEmpty() || !token.equals(s(u.get("token")))) {
            return error("1006");
        }
        return ok(view(u, st));
    }

    /** type register|modifyphone needs a new phone, returnpwd a known one. */
    private Reply sms(Map<String, String> f, Store st) {
        String phone = s(f.get("phone"));
        String type = s(f.get("type"));
        if (phone.isEmpty()) {
            return error("1001");
        }
        boolean known = st.find("user", "phone", phone) != null;
        if (known && (type.equals("register") || type.equals("modifyphone"))) {
            return error("1007");
        }
        if (!known && type.equals("returnpwd")) {
            return error("1003");
        }
        st.smsCodes.put(phone, String.format("%04d", RANDOM.nextInt(10000)));
        return ok();
    }

    private Reply register(Map<String, String> f, Store st) {
        String phone = s(f.get("phone"));
        if (phone.isEmpty() || s(f.get("pwd")).isEmpty()) {
            return error("1001");
        }
        if (st.find("user", "phone", phone) != null) {
            return error("1007");
        }
        if (!codeMatches(f, st)) {
            return error("1004");
        }
        Map<String, Object> u = newUser(phone, f.get("pwd").toUpperCase(), st);
        u.put("cidentifier", s(f.get("cidentifier")));
        st.table("user").add(u);
        return ok(view(u, st));
    }

    private Reply pwdFindValidate(Map<String, String> f, Store st) {
        if (s(f.get("phone")).isEmpty()) {
            return error("1001");
        }
        if (st.find("user", "phone", f.get("phone")) == null) {
            return error("1003");
        }
        return codeMatches(f, st) ? ok() : error("1004");
    }

    /** Sets the new password; the old token stops working. */
    private Reply pwdFindFinish(Map<String, String> f, Store st) {
        if (s(f.get("phone")).isEmpty() || s(f.get("pwd")).isEmpty()) {
            return error("1001");
        }
        Map<String, Object> u = st.find("user", "phone", f.get("phone"));
        if (u == null) {
            return error("1003");
        }
        if (!codeMatches(f, st)) {
            return error("1004");
        }
        u.put("pwd", f.get("pwd").toUpperCase());
        u.put("token", "");
        return ok();
    }

    /** Completes the profile and binds the house whose 10-character code was given. */
    private Reply perfectByHouseCode(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        Map<String, Object> house = st.find("house", "housecode", s(f.get("housevalidatecode")));
        if (house == null) {
            return error("1005");
        }
        Map<String, Object> bound = new LinkedHashMap<>();
        bound.put("communityid", s(house.get("communityid")));
        bound.put("houseid", s(house.get("houseid")));
        bound.put("isbound", "Y");
        return perfect(u, f, bound, st);
    }

    /** Completes the profile and files the certificate photos; the house waits for checking. */
    private Reply perfectByHouseCert(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        if (st.find("community", "communityid", s(f.get("communityid"))) == null) {
            return error("1005");
        }
        Map<String, Object> cert = new LinkedHashMap<>();
        cert.put("uid", u.get("uid"));
        cert.put("communityid", s(f.get("communityid")));
        cert.put("housecerphotos", Reply.json(f.get("housecerphotos")));
        cert.put("idcardphotos", Reply.json(f.get("idcardphotos")));
        st.table("housecert").add(cert);
        Map<String, Object> bound = new LinkedHashMap<>();
        bound.put("communityid", s(f.get("communityid")));
        bound.put("houseid", "");
        bound.put("isbound", "N");
        return perfect(u, f, bound, st);
    }

    /** The nickname, sex and avatar given; the house replaces the entries of its community. */
    @SuppressWarnings("unchecked")
    private Reply perfect(Map<String, Object> u, Map<String, String> f, Map<String, Object> bound, Store st) {
        u.put("nickname", s(f.get("nickname")));
        u.put("sex", s(f.get("sex")));
        if (!s(f.get("headphoto")).isEmpty()) {
            u.put("headphoto", f.get("headphoto"));
        }
        u.put("ishouseowner", "1");
        List<Map<String, Object>> houses = new ArrayList<>();
        for (Object o : u.get("houses") instanceof List ? (List<Object>) u.get("houses") : new ArrayList<>()) {
            Map<String, Object> h = (Map<String, Object>) o;
            if (!s(h.get("communityid")).equals(s(bound.get("communityid")))) {
                houses.add(h);
            }
        }
        houses.add(0, bound);
        u.put("houses", houses);
        return ok(view(u, st));
    }

    /** The points and level fields of the signed-in user (my page's level ring). */
    private Reply integralCurrent(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{"integralnum", "integraltotal", "integrallastthreshold", "integralnextthreshold", "currentlevel"}) {
            d.put(k, s(u.get(k)));
        }
        return ok(d);
    }

    private static boolean codeMatches(Map<String, String> f, Store st) {
        String code = st.smsCodes.get(s(f.get("phone")));
        return code != null && code.equals(s(f.get("vcode")));
    }

    /**
     * A new user row: not yet a resident, one unbound entry for the first community, whose phone
     * and customer-service account (helpmanid) it gets.
     */
    public static Map<String, Object> newUser(String phone, String pwd, Store st) {
        List<Map<String, Object>> communities = st.table("community");
        Map<String, Object> community = communities.isEmpty() ? new LinkedHashMap<>() : communities.get(0);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", Reply.newId());
        u.put("phone", phone);
        u.put("pwd", pwd);
        u.put("token", Reply.newToken());
        u.put("nickname", "");
        u.put("sex", "");
        u.put("headphoto", "");
        u.put("idcard", "");
        u.put("ishouseowner", "0");
        u.put("servicephone", s(community.get("communitytel")));
        u.put("helpmanid", s(community.get("helpmanid")));
        u.put("integralnum", "0");
        u.put("integraltotal", "0");
        u.put("integrallastthreshold", "0");
        u.put("integralnextthreshold", "100");
        u.put("currentlevel", "1");
        u.put("sendcommentnum", "0");
        u.put("followcommentnum", "0");
        u.put("cardtype", "0");
        u.put("cardno", "");
        u.put("bgname", "");
        u.put("isattention", "0");
        u.put("registertime", Reply.now());
        Map<String, Object> house = new LinkedHashMap<>();
        house.put("communityid", s(community.get("communityid")));
        house.put("houseid", "");
        house.put("isbound", "N");
        List<Map<String, Object>> houses = new ArrayList<>();
        houses.add(house);
        u.put("houses", houses);
        return u;
    }

    /** The user as UserInfoEntity reads it: the row without pwd, houses filled in. */
    public static Map<String, Object> view(Map<String, Object> u, Store st) {
        Map<String, Object> v = new LinkedHashMap<>(u);
        v.remove("pwd");
        v.remove("cidentifier");
        List<Map<String, Object>> houses = new ArrayList<>();
        Object bound = u.get("houses");
        for (Object o : bound instanceof List ? (List<?>) bound : new ArrayList<>()) {
            Map<?, ?> b = (Map<?, ?>) o;
            Map<String, Object> c = st.find("community", "communityid", s(b.get("communityid")));
            Map<String, Object> h = st.find("house", "houseid", s(b.get("houseid")));
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("communityid", s(b.get("communityid")));
            e.put("communityname", c == null ? "" : s(c.get("communityname")));
            e.put("communitycode", c == null ? "" : s(c.get("communitycode")));
            e.put("communitytel", c == null ? "" : s(c.get("communitytel")));
            e.put("isbound", s(b.get("isbound")));
            e.put("houseid", h == null ? "" : s(h.get("houseid")));
            e.put("housename", h == null ? "" : s(h.get("housename")));
            e.put("houseownername", h == null ? "" : s(h.get("houseownername")));
            e.put("revid", h == null ? "" : s(h.get("revid")));
            houses.add(e);
        }
        v.put("houses", houses);
        return v;
    }
}
