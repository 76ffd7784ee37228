// Stand-in for the app's server (the real one can't be had): ERP method UserRev2_Service_GetTransWorkord.
package standin.server.erp;

import com.google.gson.JsonObject;
import standin.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** {ResID, OrgID, Page, PageSize} → JSON array of the house's new orders (WOSta_Add): {WOID, RSDate, QuesDesc, Path}. */
public class UserRev2_Service_GetTransWorkord implements ErpMethod {
    @Override
    public Object handle(JsonObject body, Map<String, String> form, Store store) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> w : store.where("erpworkorder", "ResID", Erp.f(body, "ResID"))) {
            if ("WOSta_Add".equals(w.get("WorkOrdState"))) {
                rows.add(w);
            }
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, Object> w : Erp.page(rows, body)) {
            Map<String, String> o = new LinkedHashMap<>();
            o.put("WOID", Erp.s(w.get("WOID")));
            o.put("RSDate", Erp.s(w.get("RSDate")));
            o.put("QuesDesc", Erp.s(w.get("ProblemDesc")));
            o.put("Path", Erp.s(w.get("Path")));
            out.add(o);
        }
        return out;
    }
}
