// Stand-in for the app's server (the real one can't be had): one app-server module.
package standin.server;

import java.util.Map;

/**
 * One class per module of the app's API: "/app/user" is served by standin.server.modules.User,
 * "/app/homepage" by standin.server.modules.Homepage (first letter capitalised). The class needs a
 * public no-argument constructor. Return Reply.ok(...) or Reply.error(...); return null (or
 * Reply.error("1999")) for a method the module doesn't know.
 */
public interface Module {
    Reply handle(String method, Map<String, String> form, Store store);
}
