// Stand-in for the app's server (the real one can't be had): one method of the ERP service.
package standin.server.erp;

import com.google.gson.JsonObject;
import standin.server.Store;

import java.util.Map;

/**
 * One class per ERP method, named exactly as the form field p0, in this package:
 * p0=UserRev2_Service_GetStaffInfo is served by standin.server.erp.UserRev2_Service_GetStaffInfo
 * (public no-argument constructor). body is p7 parsed (an empty object when p7 is blank); form holds
 * strToken, p0..p7. Return an object to be Gson-encoded, or a String that already holds JSON text.
 */
public interface ErpMethod {
    Object handle(JsonObject body, Map<String, String> form, Store store);
}
