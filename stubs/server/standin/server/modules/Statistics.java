// Stand-in for the app's server (the real one can't be had): module "statistics" (banner and module
// click counts).
package standin.server.modules;

import standin.server.Module;
import standin.server.Reply;
import standin.server.Store;

import java.util.LinkedHashMap;
import java.util.Map;

import static standin.server.Reply.ok;

/**
 * Each click becomes a row of table "bannerclick" {bannerid, communityname, nickname, time} or
 * "moduleclick" {moduleid, drillvalue, drilltype, uid, time}.
 */
public class Statistics implements Module {

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        switch (method) {
            case "bannerclick": return record("bannerclick", f, st, "bannerid", "communityname", "nickname");
            case "moduleclick": return record("moduleclick", f, st, "moduleid", "drillvalue", "drilltype", "uid");
            default: return null;
        }
    }

    private Reply record(String table, Map<String, String> f, Store st, String... fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String k : fields) {
            row.put(k, Reply.s(f.get(k)));
        }
        row.put("time", Reply.now());
        st.table(table).add(row);
        return ok();
    }
}
