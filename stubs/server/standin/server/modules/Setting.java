// Stand-in for the app's server (the real one can't be had): module "setting" (update check, push
// switch).
package standin.server.modules;

import standin.server.Module;
import standin.server.Reply;
import standin.server.Store;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Reply.error;
import static standin.server.Reply.ok;
import static standin.server.Reply.s;

/**
 * Table "version": the published versions ({ctype, sversion, force, log, url}), the last row of a
 * ctype is the newest. The push switch is the user field ispush.
 */
public class Setting implements Module {

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        switch (method) {
            case "settingversioneapi": return version(f, st);
            case "settingpushapi": return push(f, st);
            default: return null;
        }
    }

    private Reply version(Map<String, String> f, Store st) {
        if (s(f.get("ctype")).isEmpty()) {
            return error("1001");
        }
        List<Map<String, Object>> rows = st.where("version", "ctype", f.get("ctype"));
        if (rows.isEmpty()) {
            return error("1005");
        }
        Map<String, Object> v = rows.get(rows.size() - 1);
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{"sversion", "force", "log", "url"}) {
            d.put(k, s(v.get(k)));
        }
        return ok(d);
    }

    /** ispush Y|N */
    private Reply push(Map<String, String> f, Store st) {
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        String ispush = s(f.get("ispush"));
        if (!(ispush.equals("Y") || ispush.equals("N"))) {
            return error("1001");
        }
        u.put("ispush", ispush);
        return ok();
    }
}
