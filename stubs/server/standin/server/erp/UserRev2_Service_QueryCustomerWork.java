// Stand-in for the app's server (the real one can't be had): ERP method UserRev2_Service_QueryCustomerWork.
package standin.server.erp;

import com.google.gson.JsonObject;
import standin.server.Reply;
import standin.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {ResID, CstID, OrgID, WorkOrdState, WONoBasicName, Page, PageSize} → {WorkOrdPara: JSON text of
 * the house's orders the office has taken up (state other than WOSta_Add), newest first:
 * [{WOID, WONoBasicName, WorkOrdState, RSDate, WorkOrdQues: "[{QuesDesc}]", IsHaveServiceValuation}]}.
 */
public class UserRev2_Service_QueryCustomerWork implements ErpMethod {
    @Override
    public Object handle(JsonObject body, Map<String, String> form, Store store) {
        String state = Erp.f(body, "WorkOrdState");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> w : store.where("erpworkorder", "ResID", Erp.f(body, "ResID"))) {
            if (!"WOSta_Add".equals(w.get("WorkOrdState")) && (state.isEmpty() || state.equals(w.get("WorkOrdState")))) {
                rows.add(w);
            }
        }
        List<Map<String, String>> para = new ArrayList<>();
        for (Map<String, Object> w : Erp.page(rows, body)) {
            Map<String, String> o = new LinkedHashMap<>();
            o.put("WOID", Erp.s(w.get("WOID")));
            o.put("WONoBasicName", Erp.s(w.get("WONoBasicName")));
            o.put("WorkOrdState", Erp.s(w.get("WorkOrdState")));
            o.put("RSDate", Erp.s(w.get("RSDate")));
            o.put("WorkOrdQues", Erp.arrayOf("QuesDesc", Erp.s(w.get("ProblemDesc"))));
            o.put("IsHaveServiceValuation", Erp.s(w.get("IsHaveServiceValuation")));
            para.add(o);
        }
        Map<String, String> out = new LinkedHashMap<>();
        out.put("WorkOrdPara", Reply.GSON.toJson(para));
        return out;
    }
}
