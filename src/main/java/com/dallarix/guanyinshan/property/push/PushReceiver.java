/*
 * Handles JPush broadcasts. When a notification is received, it parses the extras JSON. If the
 * method is "1014" and the JSON has a "houses" list, it rebuilds a UserInfoEntity and stores it as
 * the app's current user and token. When a notification is opened, it reads "method" and "id" from
 * the extras and, for "1013", opens CommonWebViewActivity with that id. Every other action is only
 * logged. bundleToString builds the debug text logged for each broadcast.
 */
package com.dallarix.guanyinshan.property.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.activities.common.CommonWebViewActivity;
import com.dallarix.guanyinshan.property.common.AppPreferences;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[PushReceiver] 接收到推送下来的通知");
            // The notification id is only logged; nothing else uses it.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[PushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            String extrasString = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String method = null;
            try {
                // String.valueOf turns a null extras string into the text "null". That text is not
                // a JSON object, so parsing fails into the catch below.
                JSONObject jsonObject = new JSONObject(String.valueOf(extrasString));
                if (jsonObject.has("method")) {
                    method = jsonObject.getString("method");
                }
                if (!TextUtils.isEmpty(method)) {
                    if (method.equals("1014")) {
                        Gson gson = new Gson();
                        if (jsonObject.has("houses")) {
                            // The list is parsed on its own with a TypeToken so that Gson knows
                            // the element type. It is then removed from the object, and the entity
                            // gets this parsed list through setHouses.
                            List<UserInfoEntity.Houses> houses = gson.fromJson(jsonObject.getString("houses"),
                                    new TypeToken<List<UserInfoEntity.Houses>>() {
                                    }.getType());
                            jsonObject.remove("houses");
                            UserInfoEntity entity = gson.fromJson(jsonObject.toString(), UserInfoEntity.class);
                            entity.setHouses(houses);
                            // This replaces the in-memory user and token, and it may mark and
                            // persist the community token.
                            saveUserInfo(entity);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[PushReceiver] 用户点击打开了通知");

            String method = null, id = null;
            String extrasString = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // When the extras string is missing, method stays null and nothing is opened.
            if (extrasString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(extrasString));
                    if (jsonObject.has("method")) {
                        method = jsonObject.getString("method");
                    }
                    if (jsonObject.has("id")) {
                        id = jsonObject.getString("id");
                    }
                } catch (Exception e) {
                    // Any parse error ends handling silently, with no log.
                    return;
                }
            }

            if (method != null) {
                if (method.equals("1013")) {
                    if (id != null) {
                        // The id is passed to createUrlIntent as the URL argument.
                        Intent i = CommonWebViewActivity.createUrlIntent(context, id);
                        // NEW_TASK is needed because a receiver's context is not an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }
            }

        } else {
            Log.d(TAG, "[PushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Builds a UserToken from the entity's token, phone and uid, and sets it and the entity on
     * MyApplication. Then the first house whose community id equals the current community token's
     * id marks that token's house number as "Y". The token is saved to both MyApplication and
     * AppPreferences.
     */
    private void saveUserInfo(UserInfoEntity entity) {
        UserToken userToken = new UserToken(
                entity.getToken(), entity.getPhone(), entity.getUid());
        MyApplication.getInstance().setUserInfo(entity);
        MyApplication.getInstance().setUserToken(userToken);
        CommunityToken ct = MyApplication.getInstance().getCommunityToken();
        AppPreferences appPreferences = AppPreferences.getInstance(MyApplication.getInstance());
        String cid = ct.getCommunityId();
        List<UserInfoEntity.Houses> houses = entity.getHouses();
        // With no houses, the community token is neither changed nor saved to preferences.
        if (houses != null && houses.size() > 0) {
            for (UserInfoEntity.Houses house : houses) {
                if (house.getCommunityid().equals(cid)) {
                    ct.setHouseNumber("Y");
                    MyApplication.getInstance().setCommunityToken(ct);
                    appPreferences.saveCommunityToken(ct);
                    break;
                }
            }
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // The notification id is read as an int and the connection change as a boolean. The extras
        // are parsed as JSON, and other keys are read as strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extras string is skipped with an info log and adds nothing to the
                // result.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // only the key names are logged; the values may carry the user's token
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + "]");
                    }
                } catch (JSONException e) {
                    // Malformed extras JSON adds nothing for that key; the other keys still
                    // appear.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
