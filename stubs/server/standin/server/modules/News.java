// Stand-in for the app's server (the real one can't be had): module "news" (news items and their
// comments; the home page's news block).
package standin.server.modules;

import standin.server.Reply;
import standin.server.Store;

import java.util.Map;

import static standin.server.Reply.ok;
import static standin.server.Reply.page;

/**
 * The notice endpoints over tables "news" and "newscomment", plus newshomeapi: the newest three.
 */
public class News extends Notice {

    public News() {
        super("news");
    }

    @Override
    public Reply handle(String method, Map<String, String> f, Store st) {
        if (method.equals("newshomeapi")) {
            Map<String, String> first = new java.util.HashMap<>(f);
            first.put("pidt", "-1");
            first.put("ptarget", "first");
            first.put("pnum", "3");
            return ok(Home.one("list", rows(page(Home.ofCommunity(st.table("news"), f), first, "rid"), st)));
        }
        return super.handle(method, f, st);
    }
}
