// Stand-in for the app's server (the real one can't be had): module "lawonline" (legal and
// law-enforcement requests), the same as module "repair" over table "lawonline", plus the types.
package standin.server.modules;

import standin.server.Reply;
import standin.server.Store;

import java.util.Map;

import static standin.server.Reply.ok;

/**
 * Table "lawonline" as table "repair" (rtype = a type code); table "lawonlinetype" {code, value}.
 */
public class Lawonline extends Repair {

    public Lawonline() {
        super("lawonline");
    }

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        if (method.equals("lawonlinetypelistapi")) {
            return ok(Home.one("list", st.table("lawonlinetype")));
        }
        return super.handle(method, f, st);
    }
}
