// Stand-in for the app's server (the real one can't be had): ERP method UserRev2_ServicePostItAdd.
package standin.server.erp;

import com.google.gson.JsonObject;
import standin.server.Reply;
import standin.server.Store;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * RepairBean {ResID, CstID, OrgId, ResCode, ContactPhone, CstName, ProblemDesc, ReportTime,
 * ReportType, Path} → a new work order in state WOSta_Add; {Status "1", Msg}. An unknown house or
 * an order with neither text nor files gives Status "0" and the reason.
 */
public class UserRev2_ServicePostItAdd implements ErpMethod {
    @Override
    public Object handle(JsonObject body, Map<String, String> form, Store store) {
        String resId = Erp.f(body, "ResID");
        if (store.find("erphouse", "ResID", resId) == null) {
            return Erp.status("0", "房号不存在");
        }
        if (Erp.f(body, "ProblemDesc").isEmpty() && Erp.f(body, "Path").isEmpty()) {
            return Erp.status("0", "请输入报修/投诉的内容");
        }
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("WOID", Reply.newId());
        for (String k : new String[] {"ResID", "CstID", "ResCode", "ContactPhone", "CstName", "ProblemDesc",
                "ReportTime", "ReportType", "Path"}) {
            w.put(k, Erp.f(body, k));
        }
        w.put("OrgID", Erp.f(body, "OrgId"));
        w.put("WONoBasicName", "客户新建");
        w.put("WorkOrdClass1", "报修");
        w.put("WorkOrdState", "WOSta_Add");
        w.put("RSDate", Erp.f(body, "ReportTime").isEmpty() ? Reply.now() : Erp.f(body, "ReportTime"));
        w.put("IsHaveServiceValuation", "0");
        store.table("erpworkorder").add(w);
        return Erp.status("1", "提交成功");
    }
}
