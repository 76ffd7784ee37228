// Stand-in for the app's server (the real one can't be had): the reply envelope and the helpers
// that module classes use.
package standin.server;

import com.google.gson.Gson;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/** The app's envelope. data is a string holding JSON text: the app parses it a second time. */
public class Reply {
    public static final Gson GSON = new Gson();

    /** The app's error codes (4 characters: the app shows msg as a toast). Add new ones here. */
    public static final Map<String, String> ERRORS = new LinkedHashMap<>();
    static {
        ERRORS.put("1001", "参数错误");
        ERRORS.put("1002", "密码错误");
        ERRORS.put("1003", "用户不存在");
        ERRORS.put("1004", "验证码错误");
        ERRORS.put("1005", "记录不存在");
        ERRORS.put("1006", "登录已失效");
        ERRORS.put("1007", "该手机号已注册");
        ERRORS.put("1101", "该记录当前不能评价");
        ERRORS.put("1301", "订单状态不允许此操作");
        ERRORS.put("1401", "积分不足");
        ERRORS.put("1999", "未知接口");
    }

    public String code = "000";
    public String msg = "";
    public String data = "";
    public String sign = "";
    public String resptime = now();
    public String token = "";
    public String point = "";

    /** Success with empty data. */
    public static Reply ok() {
        return new Reply();
    }

    /** Success; data is Gson-encoded into the data string. */
    public static Reply ok(Object data) {
        Reply r = new Reply();
        r.data = data == null ? "" : GSON.toJson(data);
        return r;
    }

    /** An error from the ERRORS table. */
    public static Reply error(String code) {
        return error(code, ERRORS.getOrDefault(code, "操作失败"));
    }

    public static Reply error(String code, String msg) {
        Reply r = new Reply();
        r.code = code;
        r.msg = msg;
        return r;
    }

    /** The clock string the app uses: yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static final AtomicLong IDS = new AtomicLong(100000);

    /** A fresh id ("100000", "100001", ...); seed ids stay below 100000. */
    public static String newId() {
        return String.valueOf(IDS.getAndIncrement());
    }

    /** A fresh random token. */
    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A form value or "" (never null). */
    public static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** Parses JSON text sent in a form field (lists and nested objects arrive that way). */
    public static Object json(String text) {
        return text == null || text.isEmpty() ? null : GSON.fromJson(text, Object.class);
    }

    /**
     * The app's paging. rows are kept oldest first (append new rows at the end); the page comes
     * back newest first. pidt is the cursor ("-1" = first page, else the idField value of the
     * boundary row), ptarget first|refresh|load, pnum the page size (default 15).
     * first: the newest pnum rows; refresh: up to pnum rows newer than pidt (the first page if pidt
     * is unknown); load: the pnum rows just older than pidt (none if pidt is unknown).
     */
    public static List<Map<String, Object>> page(List<Map<String, Object>> rows,
                                                 Map<String, String> form, String idField) {
        int n = 15;
        try {
            n = Integer.parseInt(s(form.get("pnum")));
        } catch (NumberFormatException ignored) {
        }
        String pidt = s(form.get("pidt"));
        String target = s(form.get("ptarget"));
        List<Map<String, Object>> newest = new ArrayList<>(rows);
        Collections.reverse(newest);
        int at = -1;
        for (int i = 0; i < newest.size(); i++) {
            if (!pidt.isEmpty() && pidt.equals(s(newest.get(i).get(idField)))) {
                at = i;
            }
        }
        int from = 0;
        int to = Math.min(n, newest.size());
        if ("refresh".equals(target) && at >= 0) {
            to = Math.min(n, at);
        } else if ("load".equals(target) && !pidt.equals("-1") && !pidt.isEmpty()) {
            from = at < 0 ? newest.size() : at + 1;
            to = Math.min(from + n, newest.size());
        }
        return new ArrayList<>(newest.subList(from, Math.max(from, to)));
    }

    public String toJson() {
        return GSON.toJson(this);
    }
}
