// Stand-in for the app's server (the real one can't be had): ERP method UserRev2_Service_GetWorkordDetails.
package standin.server.erp;

import com.google.gson.JsonObject;
import standin.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {WOID} → JSON array with the order's details (the keys RepairDetailsModel reads: workordClass1,
 * RSDate, OrgName, CstName, ReportType, ContactPhone, QuestionDesc, PathStr); "[]" if unknown.
 */
public class UserRev2_Service_GetWorkordDetails implements ErpMethod {
    @Override
    public Object handle(JsonObject body, Map<String, String> form, Store store) {
        List<Map<String, String>> out = new ArrayList<>();
        Map<String, Object> w = store.find("erpworkorder", "WOID", Erp.f(body, "WOID"));
        if (w != null) {
            Map<String, String> d = new LinkedHashMap<>();
            d.put("workordClass1", Erp.s(w.get("WorkOrdClass1")));
            d.put("RSDate", Erp.s(w.get("RSDate")));
            d.put("OrgName", Erp.s(w.get("OrgID")));
            d.put("CstName", Erp.s(w.get("CstName")));
            d.put("ReportType", Erp.s(w.get("ReportType")));
            d.put("ContactPhone", Erp.s(w.get("ContactPhone")));
            d.put("QuestionDesc", Erp.s(w.get("ProblemDesc")));
            d.put("PathStr", Erp.s(w.get("Path")));
            out.add(d);
        }
        return out;
    }
}
