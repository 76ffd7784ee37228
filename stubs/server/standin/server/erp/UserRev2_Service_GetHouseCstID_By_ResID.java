// Stand-in for the app's server (the real one can't be had): ERP method UserRev2_Service_GetHouseCstID_By_ResID.
package standin.server.erp;

import com.google.gson.JsonObject;
import standin.server.Store;

import java.util.LinkedHashMap;
import java.util.Map;

/** {ResID} → the house's customer {CstID, OrgID, ResCode}; an unknown house gives Status 0. */
public class UserRev2_Service_GetHouseCstID_By_ResID implements ErpMethod {
    @Override
    public Object handle(JsonObject body, Map<String, String> form, Store store) {
        Map<String, Object> h = store.find("erphouse", "ResID", Erp.f(body, "ResID"));
        if (h == null) {
            return Erp.status("0", "房号不存在");
        }
        Map<String, String> out = new LinkedHashMap<>();
        out.put("CstID", Erp.s(h.get("CstID")));
        out.put("OrgID", Erp.s(h.get("OrgID")));
        out.put("ResCode", Erp.s(h.get("ResCode")));
        return out;
    }
}
