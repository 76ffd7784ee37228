// Stand-in for the app's server (the real one can't be had): ERP method UserRev2_Service_GetFnpaidByResIDCstID.
package standin.server.erp;

import com.google.gson.JsonObject;
import standin.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {ResID, CstID, PageSize, Page} → {PageCount, Sign, FnpaidDet: [{FillDate, FnPaidID, PCode,
 * PaidMoney, PaidPersion, ResCode, Trading}]}, newest first: the payments of that ResID and CstID
 * (none when they are empty).
 */
public class UserRev2_Service_GetFnpaidByResIDCstID implements ErpMethod {
    @Override
    public Object handle(JsonObject body, Map<String, String> form, Store store) {
        String resId = Erp.f(body, "ResID");
        String cstId = Erp.f(body, "CstID");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : store.table("erpfnpaid")) {
            if (resId.equals(p.get("ResID")) && cstId.equals(p.get("CstID"))) {
                rows.add(p);
            }
        }
        int size = Erp.num(Erp.f(body, "PageSize"), 15);
        List<Map<String, String>> det = new ArrayList<>();
        for (Map<String, Object> p : Erp.page(rows, body)) {
            Map<String, String> o = new LinkedHashMap<>();
            for (String k : new String[] {"FillDate", "FnPaidID", "PCode", "PaidMoney", "PaidPersion", "ResCode", "Trading"}) {
                o.put(k, Erp.s(p.get(k)));
            }
            det.add(o);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("PageCount", (rows.size() + size - 1) / size);
        out.put("Sign", "1");
        out.put("FnpaidDet", det);
        return out;
    }
}
