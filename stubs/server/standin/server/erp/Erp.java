// Stand-in for the app's server (the real one can't be had): helpers of the ERP methods.
package standin.server.erp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: "erphouse" {ResID, CstID, OrgID, ResCode, CstName}; "erpstaff" {HandSetNo, OrgID};
 * "erpworkorder" {WOID, ResID, CstID, OrgID, ResCode, ContactPhone, CstName, ProblemDesc,
 * ReportTime, ReportType, Path, WONoBasicName, WorkOrdClass1, WorkOrdState (WOSta_Add new from the
 * app, then Sub, Proc, Finish, Visit, Close as the office moves it on), RSDate, StartTime, WOTime,
 * ReturnVisitDate, IsHaveServiceValuation "0"|"1", Score, Satisfaction, Evaluation, Memo, OpTime};
 * "erpfnpaid" {FnPaidID, ResID, CstID, FillDate, PCode, PaidMoney, PaidPersion, ResCode, Trading};
 * "erpfnpaiditem" {FnPaidID, IPItemName, Money, RepYears}. All oldest first.
 */
final class Erp {
    private Erp() {
    }

    /** A body field as text ("" when absent or null). */
    static String f(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The submit/evaluate reply: {Status, Msg}. */
    static Map<String, String> status(String status, String msg) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("Status", status);
        m.put("Msg", msg);
        return m;
    }

    /** Page (1-based) of pageSize rows, newest first. */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, JsonObject body) {
        int page = num(f(body, "Page"), 1);
        int size = num(f(body, "PageSize"), 15);
        List<Map<String, Object>> newest = new ArrayList<>(rows);
        java.util.Collections.reverse(newest);
        int from = Math.min((page - 1) * size, newest.size());
        return new ArrayList<>(newest.subList(from, Math.min(from + size, newest.size())));
    }

    static int num(String s, int dflt) {
        try {
            return Math.max(1, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A one-object JSON array as text, e.g. [{"QuesDesc":"…"}]: the ERP nests arrays as strings. */
    static String arrayOf(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        List<Map<String, String>> l = new ArrayList<>();
        l.add(m);
        return Reply.GSON.toJson(l);
    }

    static String s(Object o) {
        return Reply.s(o);
    }
}
