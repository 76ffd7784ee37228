// Stand-in for the app's server (the real one can't be had): module "circle" (the neighbourhood
// circle: types, feed, posts, comments and replies, likes, a neighbour's page).
package standin.server.modules;

import standin.server.Module;
import standin.server.Reply;
import standin.server.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.server.Reply.error;
import static standin.server.Reply.json;
import static standin.server.Reply.newId;
import static standin.server.Reply.now;
import static standin.server.Reply.ok;
import static standin.server.Reply.page;
import static standin.server.Reply.s;

/**
 * Tables, oldest first:
 * "circletype" {rid, value, code};
 * "circle" {rid, userid, communityid, typeid, content, photos [keys], video, videoframe, publishdate,
 * updatetime (an opaque increasing cursor), commenttime, carryoverdata} (author fields, counts and
 * ispraise are filled in by view());
 * "circlecomment" {rid, postid, suserid, sconent, stime, photos, ruserid};
 * "circlepraise" {rid, uid}; "attention" {uid, userid} (uid follows userid, see Mine);
 * "message" {rid, uid, type 1013|1003|1010, title, content, publishtime, isdrill, moduletype,
 * modulekind, moduleid, isread Y|N}: a comment or reply on a post tells its author (type 1010).
 * A post earns its author POST_POINTS points (integralnum, integraltotal), an "integral" row (type
 * plus, see Mine) and the reply's point.
 * The "mine" endpoints of the circle (my posts, my comments) are the static mine method, which
 * module "mine" hands what it doesn't know.
 */
public class Circle implements Module {

    static final int POST_POINTS = 5;

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        Map<String, Object> me = st.user(f);
        if (me == null) {
            return error("1006");
        }
        synchronized (st) {
            switch (method) {
                case "circletypeapi": return ok(one("list", st.table("circletype")));
                case "circlelistapi": return list(f, st, me);
                case "circlepublishapi": return publish(f, st, me);
                case "circledetailapi": return detail(f, st, me);
                case "circlepraiseapi": return praise(f, st, me);
                case "circlecommentapi": return comments(f, st);
                case "circlesendcommentapi": return comment(f, st, me, s(f.get("content")), "", json(f.get("photos")));
                case "circlesendreplyapi": return comment(f, st, me, s(f.get("scontent")), s(f.get("ruserid")), null);
                case "personalhomepageapi": return homepage(f, st, me);
                case "personalcirclelistapi":
                    return ok(one("list", views(page(st.where("circle", "userid", s(f.get("userid"))), f, "updatetime"), st, me)));
                case "circleinshareapi": return share(f, st, me);
                default: return null;
            }
        }
    }

    static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** The JSON list text a form field holds, as strings ([] when empty). */
    static List<String> strings(String text) {
        List<String> out = new ArrayList<>();
        Object o = json(text);
        if (o instanceof List) {
            for (Object x : (List<?>) o) {
                out.add(s(x));
            }
        }
        return out;
    }

    private Reply list(Map<String, String> f, Store st, Map<String, Object> me) {
        List<String> communities = strings(f.get("communitytype"));
        List<String> types = strings(f.get("typeid"));
        types.remove("");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : st.table("circle")) {
            if ((communities.isEmpty() || communities.contains(s(r.get("communityid"))))
                    && (types.isEmpty() || types.contains(s(r.get("typeid"))))) {
                rows.add(r);
            }
        }
        if ("commenttime".equals(f.get("sort"))) {
            rows.sort((a, b) -> s(a.get("commenttime")).compareTo(s(b.get("commenttime"))));
        }
        return ok(one("list", views(page(rows, f, "updatetime"), st, me)));
    }

    private Reply publish(Map<String, String> f, Store st, Map<String, Object> me) {
        if (s(f.get("content")).trim().isEmpty()) {
            return error("1001");
        }
        Map<String, Object> r = post(st, me, s(f.get("communityid")), s(f.get("typeid")), f.get("content"));
        r.put("photos", strings(f.get("photos")));
        r.put("video", s(f.get("video")));
        r.put("videoframe", s(f.get("videoframe")));
        bump(me, "integralnum", POST_POINTS);
        bump(me, "integraltotal", POST_POINTS);
        Mine.integral(st, me, "发帖奖励", POST_POINTS, "plus");
        Reply reply = ok(one("rid", r.get("rid")));
        reply.point = String.valueOf(POST_POINTS);
        return reply;
    }

    /** A new post of me, counted in my sendcommentnum. */
    static Map<String, Object> post(Store st, Map<String, Object> me, String communityid, String typeid, String content) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("rid", newId());
        r.put("userid", s(me.get("uid")));
        r.put("communityid", communityid);
        r.put("typeid", typeid);
        r.put("content", content);
        r.put("photos", new ArrayList<String>());
        r.put("video", "");
        r.put("videoframe", "");
        r.put("publishdate", now());
        r.put("updatetime", newId());
        r.put("commenttime", r.get("updatetime"));
        r.put("carryoverdata", "");
        st.table("circle").add(r);
        bump(me, "sendcommentnum", 1);
        return r;
    }

    static void bump(Map<String, Object> user, String field, int by) {
        int n = 0;
        try {
            n = Integer.parseInt(s(user.get(field)));
        } catch (NumberFormatException ignored) {
        }
        user.put(field, String.valueOf(Math.max(0, n + by)));
    }

    private Reply detail(Map<String, String> f, Store st, Map<String, Object> me) {
        Map<String, Object> r = st.find("circle", "rid", f.get("rid"));
        return r == null ? error("1005") : ok(one("list", view(r, st, me)));
    }

    private Reply praise(Map<String, String> f, Store st, Map<String, Object> me) {
        String rid = s(f.get("rid"));
        if (st.find("circle", "rid", rid) == null) {
            return error("1005");
        }
        String uid = s(me.get("uid"));
        st.table("circlepraise").removeIf(p -> rid.equals(p.get("rid")) && uid.equals(p.get("uid")));
        if ("Y".equalsIgnoreCase(f.get("type"))) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("rid", rid);
            p.put("uid", uid);
            st.table("circlepraise").add(p);
        }
        return ok();
    }

    private Reply comments(Map<String, String> f, Store st) {
        String rid = s(f.get("rid"));
        if (st.find("circle", "rid", rid) == null) {
            return error("1005");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : page(st.where("circlecomment", "postid", rid), f, "rid")) {
            out.add(commentView(c, st));
        }
        return ok(one("list", out));
    }

    static Map<String, Object> commentView(Map<String, Object> c, Store st) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        Map<String, Object> s = st.find("user", "uid", s(c.get("suserid")));
        v.put("snickname", s == null ? "" : s(s.get("nickname")));
        v.put("sheadphoto", s == null ? "" : s(s.get("headphoto")));
        Map<String, Object> r = st.find("user", "uid", s(c.get("ruserid")));
        v.put("rnickname", r == null ? "" : s(r.get("nickname")));
        return v;
    }

    /** A comment (ruserid empty) or a reply to ruserid's comment on post rid. */
    private Reply comment(Map<String, String> f, Store st, Map<String, Object> me, String content, String ruserid, Object photos) {
        Map<String, Object> post = st.find("circle", "rid", f.get("rid"));
        if (post == null) {
            return error("1005");
        }
        if (content.trim().isEmpty()) {
            return error("1001");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("rid", newId());
        c.put("postid", post.get("rid"));
        c.put("suserid", s(me.get("uid")));
        c.put("sconent", content);
        c.put("stime", now());
        c.put("photos", photos instanceof List ? photos : new ArrayList<>());
        c.put("ruserid", ruserid);
        st.table("circlecomment").add(c);
        post.put("commenttime", newId());
        bump(me, "followcommentnum", 1);
        String to = ruserid.isEmpty() ? s(post.get("userid")) : ruserid;
        if (!to.equals(me.get("uid"))) tell(st, to, s(me.get("nickname")) + (ruserid.isEmpty() ? " 评论了你的帖子" : " 回复了你"),
                content, s(post.get("rid")));
        return ok(one("rid", c.get("rid")));
    }

    /** A neighbour message (type 1010) to uid that drills to post rid. */
    static void tell(Store st, String uid, String title, String content, String rid) {
        if (uid.isEmpty()) {
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rid", newId());
        m.put("uid", uid);
        m.put("type", "1010");
        m.put("title", title);
        m.put("content", content);
        m.put("publishtime", now());
        m.put("isdrill", "Y");
        m.put("moduletype", "1010");
        m.put("modulekind", "1");
        m.put("moduleid", rid);
        m.put("isread", "N");
        st.table("message").add(m);
    }

    private Reply homepage(Map<String, String> f, Store st, Map<String, Object> me) {
        Map<String, Object> u = st.find("user", "uid", f.get("userid"));
        if (u == null) {
            return error("1003");
        }
        Map<String, Object> v = new LinkedHashMap<>(u);
        v.remove("pwd");
        v.remove("token");
        v.put("isattention", follows(st, s(me.get("uid")), s(u.get("uid"))) ? "Y" : "N");
        return ok(v);
    }

    static boolean follows(Store st, String uid, String userid) {
        for (Map<String, Object> a : st.where("attention", "uid", uid)) {
            if (userid.equals(a.get("userid"))) {
                return true;
            }
        }
        return false;
    }

    private Reply share(Map<String, String> f, Store st, Map<String, Object> me) {
        if (s(f.get("content")).trim().isEmpty()) {
            return error("1001");
        }
        post(st, me, s(f.get("communityid")), "", f.get("content")).put("carryoverdata", s(f.get("type")) + ":" + s(f.get("shareid")));
        return ok();
    }

    static List<Map<String, Object>> views(List<Map<String, Object>> rows, Store st, Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            out.add(view(r, st, me));
        }
        return out;
    }

    /** A post as CircleInfoEntity: the author's name, photo and level, the type, counts, ispraise. */
    static Map<String, Object> view(Map<String, Object> r, Store st, Map<String, Object> me) {
        Map<String, Object> v = new LinkedHashMap<>(r);
        Map<String, Object> u = st.find("user", "uid", s(r.get("userid")));
        v.put("nickname", u == null ? "" : s(u.get("nickname")));
        v.put("headphoto", u == null ? "" : s(u.get("headphoto")));
        v.put("pointlevel", u == null ? "" : "LV" + s(u.get("currentlevel")));
        v.put("ismanager", "owner");
        v.put("iselite", "N");
        v.put("isessence", "N");
        v.put("ishide", "N");
        Map<String, Object> c = st.find("community", "communityid", s(r.get("communityid")));
        v.put("communityname", c == null ? "" : s(c.get("communityname")));
        Map<String, Object> t = st.find("circletype", "rid", s(r.get("typeid")));
        v.put("typename", t == null ? "" : s(t.get("value")));
        String rid = s(r.get("rid"));
        List<Map<String, Object>> praises = st.where("circlepraise", "rid", rid);
        boolean mine = false;
        for (Map<String, Object> p : praises) {
            mine |= s(me.get("uid")).equals(p.get("uid"));
        }
        v.put("praisenum", String.valueOf(praises.size()));
        v.put("ispraise", mine ? "Y" : "N");
        v.put("cmmtnum", String.valueOf(st.where("circlecomment", "postid", rid).size()));
        return v;
    }

    // ---- module "mine": my posts, my comments ----

    /** The circle's part of module "mine"; null for another method. */
    public static Reply mine(String method, Map<String, String> f, Store st) {
        if (!method.matches("minecircleapi|minecircledeleteapi|minecommentapi|minecommentdeleteapi")) {
            return null;
        }
        Map<String, Object> me = st.user(f);
        if (me == null) {
            return error("1006");
        }
        String uid = s(me.get("uid"));
        synchronized (st) {
            switch (method) {
                case "minecircleapi":
                    return ok(one("list", views(page(st.where("circle", "userid", uid), f, "updatetime"), st, me)));
                case "minecircledeleteapi": {
                    Map<String, Object> r = st.find("circle", "rid", f.get("rid"));
                    if (r == null || !uid.equals(r.get("userid"))) {
                        return error("1005");
                    }
                    st.table("circle").remove(r);
                    st.table("circlecomment").removeIf(c -> r.get("rid").equals(c.get("postid")));
                    bump(me, "sendcommentnum", -1);
                    return ok();
                }
                case "minecommentapi": return myComments(f, st, me);
                case "minecommentdeleteapi": {
                    String rid = s(f.get("rid"));
                    int before = st.table("circlecomment").size();
                    st.table("circlecomment").removeIf(c -> rid.equals(c.get("postid")) && uid.equals(c.get("suserid")));
                    if (before == st.table("circlecomment").size()) {
                        return error("1005");
                    }
                    bump(me, "followcommentnum", -1);
                    return ok();
                }
                default: return null;
            }
        }
    }

    /** One row per post I commented on (rid = postid = the post), newest comment last. */
    private static Reply myComments(Map<String, String> f, Store st, Map<String, Object> me) {
        Set<String> seen = new LinkedHashSet<>();
        List<Map<String, Object>> mine = st.where("circlecomment", "suserid", s(me.get("uid")));
        Collections.reverse(mine);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : mine) {
            Map<String, Object> post = st.find("circle", "rid", s(c.get("postid")));
            if (post == null || !seen.add(s(post.get("rid")))) {
                continue;
            }
            Map<String, Object> p = view(post, st, me);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("rid", p.get("rid"));
            row.put("postid", p.get("rid"));
            row.put("carryoverdata", p.get("carryoverdata"));
            row.put("title", p.get("content"));
            row.put("content", c.get("sconent"));
            row.put("nickname", me.get("nickname"));
            row.put("headphoto", me.get("headphoto"));
            row.put("publishdate", c.get("stime"));
            row.put("praisenum", p.get("praisenum"));
            row.put("cmmtnum", p.get("cmmtnum"));
            row.put("communityname", p.get("communityname"));
            row.put("pointlevel", "LV" + s(me.get("currentlevel")));
            row.put("ismanager", "owner");
            rows.add(0, row);
        }
        return ok(one("list", page(rows, f, "postid")));
    }
}
