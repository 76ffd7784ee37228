// Stand-in for the app's server (the real one can't be had): module "opendoor" (the signed-in
// user's door key).
package standin.server.modules;

import standin.server.Module;
import standin.server.Reply;
import standin.server.Store;

import java.util.Map;

import static standin.server.Reply.error;
import static standin.server.Reply.ok;
import static standin.server.Reply.s;

/** Table "doorkey" {uid, key}. */
public class Opendoor implements Module {

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        if (!method.equals("getkeybyuserid")) {
            return null;
        }
        Map<String, Object> u = st.user(f);
        if (u == null) {
            return error("1006");
        }
        Map<String, Object> k = st.find("doorkey", "uid", s(u.get("uid")));
        if (k == null) {
            return error("1005");
        }
        return ok(Home.one("key", s(k.get("key"))));
    }
}
