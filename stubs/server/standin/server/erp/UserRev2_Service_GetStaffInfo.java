// Stand-in for the app's server (the real one can't be had): ERP method UserRev2_Service_GetStaffInfo.
package standin.server.erp;

import com.google.gson.JsonObject;
import standin.server.Reply;
import standin.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** {HandSetNo} → {PositionInfo: JSON text of [{OrgID}]} for the phone's organisations ("[]" if none). */
public class UserRev2_Service_GetStaffInfo implements ErpMethod {
    @Override
    public Object handle(JsonObject body, Map<String, String> form, Store store) {
        List<Map<String, String>> orgs = new ArrayList<>();
        for (Map<String, Object> row : store.where("erpstaff", "HandSetNo", Erp.f(body, "HandSetNo"))) {
            Map<String, String> o = new LinkedHashMap<>();
            o.put("OrgID", Erp.s(row.get("OrgID")));
            orgs.add(o);
        }
        Map<String, String> out = new LinkedHashMap<>();
        out.put("PositionInfo", Reply.GSON.toJson(orgs));
        return out;
    }
}
