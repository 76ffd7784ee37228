// Stand-in for the app's server (the real one can't be had): module "home" (the home page: banners,
// module grid, headlines, the community list).
package standin.server.modules;

import standin.server.Module;
import standin.server.Reply;
import standin.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Reply.ok;
import static standin.server.Reply.s;

/**
 * Tables "banner" {rid, communityid, bannerphoto, isdrill, bannertype, bannerkind, bannerid},
 * "module" {modulename, modulecode, classname, isvalidate, filename, type} (in grid order),
 * "headline" {rid, communityid, title, isdrill, drilltype, drillkind, drillvalue} and "community".
 * Rows with a communityid are shown for that community only.
 */
public class Home implements Module {

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        switch (method) {
            case "homepagebannerapi": return ok(one("banners", ofCommunity(st.table("banner"), f)));
            case "homepagemoduleapi": return ok(one("modules", modules(st)));
            case "homepagetopapi": return ok(one("list", ofCommunity(st.table("headline"), f)));
            case "homepagecommunityapi1": return ok(one("communitys", communities(f, st)));
            default: return null;
        }
    }

    static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** Rows for the form's community (rows without a communityid are for every community). */
    static List<Map<String, Object>> ofCommunity(List<Map<String, Object>> rows, Map<String, String> f) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            if (s(r.get("communityid")).isEmpty() || s(r.get("communityid")).equals(s(f.get("communityid")))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The grid; no module carries the red dot until isnewnoticeapi says so. */
    private List<Map<String, Object>> modules(Store st) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : st.table("module")) {
            Map<String, Object> m = new LinkedHashMap<>(r);
            m.put("isShow", "N");
            out.add(m);
        }
        return out;
    }

    /** Every community; isbound Y where the signed-in user has a bound house there. */
    private List<Map<String, Object>> communities(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : st.table("community")) {
            String isbound = "N";
            Object houses = u == null ? null : u.get("houses");
            for (Object o : houses instanceof List ? (List<?>) houses : new ArrayList<>()) {
                Map<?, ?> h = (Map<?, ?>) o;
                if (s(h.get("communityid")).equals(s(c.get("communityid"))) && "Y".equals(s(h.get("isbound")))) {
                    isbound = "Y";
                }
            }
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("communityid", s(c.get("communityid")));
            e.put("communityname", s(c.get("communityname")));
            e.put("communityprefix", s(c.get("communityprefix")));
            e.put("communitycode", s(c.get("communitycode")));
            e.put("communitytel", s(c.get("communitytel")));
            e.put("communityphoto", s(c.get("communityphoto")).isEmpty() ? "community/" + s(c.get("communityid")) + ".png" : s(c.get("communityphoto")));
            e.put("isbound", isbound);
            e.put("cityid", s(c.get("cityid")));
            e.put("cityname", s(c.get("cityname")));
            out.add(e);
        }
        return out;
    }
}
