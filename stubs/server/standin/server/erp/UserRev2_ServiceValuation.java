// Stand-in for the app's server (the real one can't be had): ERP method UserRev2_ServiceValuation.
package standin.server.erp;

import com.google.gson.JsonObject;
import standin.server.Reply;
import standin.server.Store;

import java.util.Map;

/**
 * EvaluateBean {WOID, Score, Satisfaction, Evaluation, Memo} → {Status, Msg}. Only a closed order
 * (WOSta_Close) not yet evaluated can be evaluated, with a text; it then shows as evaluated.
 */
public class UserRev2_ServiceValuation implements ErpMethod {
    @Override
    public Object handle(JsonObject body, Map<String, String> form, Store store) {
        Map<String, Object> w = store.find("erpworkorder", "WOID", Erp.f(body, "WOID"));
        if (w == null) {
            return Erp.status("0", "工单不存在");
        }
        if (!"WOSta_Close".equals(w.get("WorkOrdState"))) {
            return Erp.status("0", "工单尚未完成，不能评价");
        }
        if ("1".equals(w.get("IsHaveServiceValuation"))) {
            return Erp.status("0", "该工单已评价");
        }
        if (Erp.f(body, "Memo").isEmpty()) {
            return Erp.status("0", "请输入您的评价内容！");
        }
        for (String k : new String[] {"Score", "Satisfaction", "Evaluation", "Memo"}) {
            w.put(k, Erp.f(body, k));
        }
        w.put("OpTime", Reply.now());
        w.put("IsHaveServiceValuation", "1");
        return Erp.status("1", "评价成功");
    }
}
