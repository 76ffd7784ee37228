// Stand-in for the app's server (the real one can't be had): ERP method UserRev2_WODoPathHistory.
package standin.server.erp;

import com.google.gson.JsonObject;
import standin.server.Store;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {WOID} → the order's path: {WorkOrdState, RSDate, WorkQuestion "[{ID, ProblemState, StartTime}]",
 * WOdFeedback "[{WOTime}]", ReturnVisit "[{ReturnVisitDate}]", ServiceValuation "[{OpTime, Score,
 * Memo}]"} (the last only once evaluated); an unknown order gives Status "0".
 */
public class UserRev2_WODoPathHistory implements ErpMethod {
    @Override
    public Object handle(JsonObject body, Map<String, String> form, Store store) {
        Map<String, Object> w = store.find("erpworkorder", "WOID", Erp.f(body, "WOID"));
        if (w == null) {
            return Erp.status("0", "工单不存在");
        }
        String state = Erp.s(w.get("WorkOrdState"));
        Map<String, String> out = new LinkedHashMap<>();
        out.put("WorkOrdState", state);
        out.put("RSDate", Erp.s(w.get("RSDate")));
        out.put("WorkQuestion", Erp.arrayOf("ID", Erp.s(w.get("WOID")),
                "ProblemState", state.replace("WOSta_", ""), "StartTime", Erp.s(w.get("StartTime"))));
        out.put("WOdFeedback", Erp.arrayOf("WOTime", Erp.s(w.get("WOTime"))));
        out.put("ReturnVisit", Erp.arrayOf("ReturnVisitDate", Erp.s(w.get("ReturnVisitDate"))));
        if ("1".equals(w.get("IsHaveServiceValuation"))) {
            out.put("ServiceValuation", Erp.arrayOf("OpTime", Erp.s(w.get("OpTime")),
                    "Score", Erp.s(w.get("Score")), "Memo", Erp.s(w.get("Memo"))));
        }
        return out;
    }
}
