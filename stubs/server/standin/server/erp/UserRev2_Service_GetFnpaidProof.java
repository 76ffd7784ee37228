// Stand-in for the app's server (the real one can't be had): ERP method UserRev2_Service_GetFnpaidProof.
package standin.server.erp;

import com.google.gson.JsonObject;
import standin.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** {FnPaidID} → JSON array of the receipt's line items [{IPItemName, Money, RepYears, Sign}]; "[]" if unknown. */
public class UserRev2_Service_GetFnpaidProof implements ErpMethod {
    @Override
    public Object handle(JsonObject body, Map<String, String> form, Store store) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, Object> i : store.where("erpfnpaiditem", "FnPaidID", Erp.f(body, "FnPaidID"))) {
            Map<String, String> o = new LinkedHashMap<>();
            o.put("IPItemName", Erp.s(i.get("IPItemName")));
            o.put("Money", Erp.s(i.get("Money")));
            o.put("RepYears", Erp.s(i.get("RepYears")));
            o.put("Sign", "1");
            out.add(o);
        }
        return out;
    }
}
