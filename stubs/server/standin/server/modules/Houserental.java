// Stand-in for the app's server (the real one can't be had): module "houserental" (the rental
// centre: publish a sale or rental listing, my listings, delete one, the recommended houses).
package standin.server.modules;

import standin.server.Module;
import standin.server.Reply;
import standin.server.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Reply.error;
import static standin.server.Reply.json;
import static standin.server.Reply.newId;
import static standin.server.Reply.now;
import static standin.server.Reply.ok;
import static standin.server.Reply.s;

/**
 * Table "houserental": one row per listing, the fields the app posts (codes as sent: releasetype
 * 1 sale / 0 rent, rentalmode 1 整租 / 2 合租, decoration 1..4) plus houseid, uid, communityname,
 * checkstatus (0 pending, 1 approved, 2 refused) and publishtime. Lists give the codes as labels.
 */
public class Houserental implements Module {
    private static final String[] DECORATIONS = {"毛坯", "简装", "精装", "豪装"};
    private static final String[] RENTAL_MODES = {"整租", "合租"};
    /** Form fields the app sends that are not part of a listing. */
    private static final List<String> NOT_STORED = java.util.Arrays.asList("method", "uid", "token", "houseid");

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        switch (method) {
            case "houserentalsaveapi": return save(f, st);
            case "houserentallistdetailapi": return mine(f, st);
            case "houserentaldeleteapi": return delete(f, st);
            case "houserecommendlistapi": return recommend(f, st);
            default: return null;
        }
    }

    private Reply save(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        if (s(f.get("communityid")).isEmpty() || s(f.get("roomno")).isEmpty() || s(f.get("price")).isEmpty()) {
            return error("1001");
        }
        Map<String, Object> community = st.find("community", "communityid", f.get("communityid"));
        if (community == null) {
            return error("1005");
        }
        Map<String, Object> row = null;
        if (!s(f.get("houseid")).isEmpty()) {
            row = st.find("houserental", "houseid", f.get("houseid"));
            if (row == null || !s(row.get("uid")).equals(s(u.get("uid")))) {
                return error("1005");
            }
        }
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("houseid", newId());
            row.put("uid", u.get("uid"));
            row.put("checkstatus", "0");
            row.put("publishtime", now());
            st.table("houserental").add(row);
        }
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (!NOT_STORED.contains(e.getKey())) {
                row.put(e.getKey(), e.getValue());
            }
        }
        row.put("communityname", community.get("communityname"));
        return ok(view(row));
    }

    /** The signed-in user's listings, newest first. */
    private Reply mine(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        List<Map<String, Object>> rows = st.where("houserental", "uid", s(u.get("uid")));
        Collections.reverse(rows);
        return ok(list(rows));
    }

    private Reply delete(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        Map<String, Object> row = st.find("houserental", "houseid", f.get("rid"));
        if (row == null || !s(row.get("uid")).equals(s(u.get("uid")))) {
            return error("1005");
        }
        st.table("houserental").remove(row);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("rid", f.get("rid"));
        return ok(out);
    }

    /**
     * Filters: communityid (JSON list of ids), search ("1" 整租, "2" 合租, "3" sale, other text a
     * part of the community name), mode (rooms, "5" = five or more), mincash/maxcash, sort
     * (publishtime | minprice | maxprice). Paging: pidt is the last row's houseid, or its price once a
     * sort is given; ptarget load gives the rows after it.
     */
    private Reply recommend(Map<String, String> f, Store st) {
        Object ids = json(s(f.get("communityid")).startsWith("[") ? f.get("communityid") : null);
        String search = s(f.get("search"));
        String mode = s(f.get("mode"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : st.table("houserental")) {
            if (ids instanceof List && !((List<?>) ids).isEmpty() && !((List<?>) ids).contains(s(r.get("communityid")))) {
                continue;
            }
            boolean sale = "1".equals(s(r.get("releasetype")));
            if (search.equals("1") || search.equals("2")) {
                if (sale || !search.equals(s(r.get("rentalmode")))) continue;
            } else if (search.equals("3")) {
                if (!sale) continue;
            } else if (!search.isEmpty() && !s(r.get("communityname")).contains(search)) {
                continue;
            }
            if (!mode.isEmpty()) {
                int rooms = number(r.get("room"));
                if (mode.equals("5") ? rooms < 5 : rooms != number(mode)) continue;
            }
            double price = price(r);
            if (!s(f.get("mincash")).isEmpty() && price < price(f.get("mincash"))) continue;
            if (!s(f.get("maxcash")).isEmpty() && price > price(f.get("maxcash"))) continue;
            rows.add(r);
        }
        Collections.reverse(rows);
        String sort = s(f.get("sort"));
        if (sort.equals("minprice")) {
            rows.sort(Comparator.comparingDouble(Houserental::price));
        } else if (sort.equals("maxprice")) {
            rows.sort(Comparator.comparingDouble(Houserental::price).reversed());
        }
        int n = number(f.get("pnum"));
        n = n > 0 ? n : 15;
        int from = 0;
        String pidt = s(f.get("pidt"));
        if ("load".equals(s(f.get("ptarget")))) {
            from = rows.size();
            String key = sort.isEmpty() ? "houseid" : "price";
            for (int i = 0; i < rows.size(); i++) {
                if (pidt.equals(s(rows.get(i).get(key)))) {
                    from = i + 1;
                }
            }
        }
        return ok(list(rows.subList(from, Math.min(from + n, rows.size()))));
    }

    private static Map<String, Object> list(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            out.add(view(r));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", out);
        return data;
    }

    /** A listing as the app reads it: photos as a list, codes as labels. */
    private static Map<String, Object> view(Map<String, Object> row) {
        Map<String, Object> v = new LinkedHashMap<>(row);
        Object photos = row.get("photos");
        v.put("photos", photos instanceof String ? json((String) photos) : photos);
        int decoration = number(row.get("decoration"));
        if (decoration >= 1 && decoration <= DECORATIONS.length) {
            v.put("decoration", DECORATIONS[decoration - 1]);
        }
        int rentalMode = number(row.get("rentalmode"));
        if (rentalMode >= 1 && rentalMode <= RENTAL_MODES.length) {
            v.put("rentalmode", RENTAL_MODES[rentalMode - 1]);
        }
        return v;
    }

    private static int number(Object o) {
        try {
            return Integer.parseInt(s(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double price(Object o) {
        try {
            return Double.parseDouble(s(o instanceof Map ? ((Map<?, ?>) o).get("price") : o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
