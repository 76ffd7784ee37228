/*
 * getRequestParams builds a fresh map on every call. Entity values go in first. Then method is
 * put, which always overwrites. Last come the session uid, token and communityid, each added only
 * where the entity left that key absent. MyApplication supplies the session tokens at call time,
 * so the result reflects the session current at that moment.
 */
package com.dallarix.guanyinshan.property.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.UserToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a request entity (or a map) into the form fields of a request: each field as a string,
 * lists and objects as JSON text, plus method, and uid, token and communityid of the session
 * where the entity does not set them.
 */
public class RequestParamsWrapper<T> {

    private final Context context;
    /**
     * Typed as Object so that a plain Map can stand in for an entity, which the instanceof check
     * below tells apart.
     */
    private final Object entity;

    public RequestParamsWrapper(Context context) {
        this(context, null);
    }

    public RequestParamsWrapper(Context context, T entity) {
        this.context = context;
        this.entity = entity;
    }

    public Map<String, String> getRequestParams(String method) {
        Map<String, String> params = new HashMap<String, String>();
        if (entity instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) entity).entrySet()) {
                // Null map values are skipped. Keys and values become strings through
                // String.valueOf, so the Integer 3 gives "3".
                if (e.getValue() != null) params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        } else if (entity != null) {
            // Gson leaves out null fields by default, so unset entity fields send no parameter. An
            // entity that does not serialise to a JSON object, such as a bare string, makes
            // getAsJsonObject throw.
            JsonObject json = new Gson().toJsonTree(entity).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                // Primitives are sent bare, so the string abc goes as abc, while lists and nested
                // objects go as JSON text such as ["a","b"].
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        // Put after the entity's fields, so a method field in the entity is always replaced.
        params.put("method", method);
        MyApplication app = MyApplication.getInstance();
        UserToken token = app.getUserToken();
        if (token != null) {
            // An entity that sets uid or token itself keeps its own values.
            putIfAbsent(params, "uid", token.getUid());
            putIfAbsent(params, "token", token.getToken());
        }
        CommunityToken community = app.getCommunityToken();
        if (community != null) {
            putIfAbsent(params, "communityid", community.getCommunityId());
        }
        return params;
    }

    private static void putIfAbsent(Map<String, String> params, String key, String value) {
        // Null session values are skipped too, so a token without a uid adds only the token key.
        if (!params.containsKey(key) && value != null) params.put(key, value);
    }
}
