// Stand-in for the app's server (the real one can't be had): module "checkhouse" (house inspection
// records and the inspectors' remarks).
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
import static standin.server.Reply.s;

/**
 * Table "checkhouserecord" {rid, uid, communityid, location, status (0 待整改, 1 整改中, 2 已完成 …)};
 * "checkhousecomment" {rid, recordid, name, comment, createtime, filenames (comma list)}.
 * getrecordlist is the call of the houseType.html page (not of the app).
 */
public class Checkhouse implements Module {

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        switch (method) {
            case "getrecorddetail":
                return detail(f, st);
            case "getrecordlist":
                return ok(Home.one("list", st.where("checkhouserecord", "uid", s(f.get("userid")))));
            default:
                return null;
        }
    }

    private Reply detail(Map<String, String> f, Store st) {
        Map<String, Object> r = st.find("checkhouserecord", "rid", f.get("id"));
        if (r == null) {
            return error("1005");
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> c : st.where("checkhousecomment", "recordid", s(r.get("rid")))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", s(c.get("name")));
            m.put("comment", s(c.get("comment")));
            m.put("createtime", s(c.get("createtime")));
            List<String> files = new ArrayList<>();
            for (String n : s(c.get("filenames")).split(",")) {
                if (!n.trim().isEmpty()) {
                    files.add(n.trim());
                }
            }
            m.put("filenames", files);
            comments.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", s(r.get("status")));
        d.put("location", s(r.get("location")));
        d.put("comments", comments);
        return ok(d);
    }
}
