/*
 * Wraps a per-user SharedPreferences file. Each getInstance call rebinds the static preferences to
 * the file named uid + "_config" and returns one shared instance. Because of this, every getter
 * and setter on any held instance uses the file of the uid passed most recently. Writes use apply,
 * so they return before the data reaches disk.
 */
package com.dallarix.guanyinshan.property.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Function: User's configuration
 *
 */
public class UserPreferences {
    private Context mContext;
    /**
     * A single instance is created once and never replaced.
     */
    private static UserPreferences instance = null;
    /**
     * Static so that getInstance can swap the underlying file. It is null until getInstance has
     * been called.
     */
    private static SharedPreferences mSharedPreferences;
    private static final String PREFERENCE_NAME = "config";
    private static final String AUTO_LOGIN_KEY = "auto_login";
    private static final String RECEIVE_MESSAGE_KEY = "receive_message";
    private static final String DOWNLOAD_PICTURE_ONLY_WIFI_KEY = "download_picture_only_wifi";
    private static final String SKIN_RESOURCE_KEY = "skin_resource";
    private static final String SKIN_NAME_KEY = "skin_name";
    private static final String ACTION_COMPLETE_KEY = "action_complete";

    private UserPreferences(Context context) {
        this.mContext = context;
    }

    /**
     * Function: 按照用户uid区分存取不同的sp文件。
     *
     * @param context
     * @param uid
     * @return
     */
    public static UserPreferences getInstance(Context context, String uid) {
        // An empty or null uid is rejected before any file is opened.
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("uid cannot be empty.");
        }
        // Rebinds on every call, even when the instance already exists. For example, uid "42"
        // selects the file "42_config".
        mSharedPreferences = context.getSharedPreferences(uid + "_" + PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The context is kept only from the first call. Contexts passed in later calls are not
        // stored.
        if (instance == null) {
            instance = new UserPreferences(context);
        }
        return instance;
    }

    public boolean isAutoLogin() {
        // Defaults to false when never saved.
        return mSharedPreferences.getBoolean(AUTO_LOGIN_KEY, false);
    }

    public void setAutoLogin(boolean isAutoLogin) {
        mSharedPreferences.edit().putBoolean(AUTO_LOGIN_KEY, isAutoLogin).apply();
    }

    public void setReceiveMessage(boolean isReceiveMessage) {
        mSharedPreferences.edit().putBoolean(RECEIVE_MESSAGE_KEY, isReceiveMessage).apply();
    }

    public boolean isReceiveMessage() {
        // Defaults to true when never saved, and the same holds for download-on-Wi-Fi-only.
        return mSharedPreferences.getBoolean(RECEIVE_MESSAGE_KEY, true);
    }

    public void setDownloadPictureOnlyWifi(boolean enable) {
        mSharedPreferences.edit().putBoolean(DOWNLOAD_PICTURE_ONLY_WIFI_KEY, enable).apply();
    }

    public boolean isDownloadPictureOnlyWifi() {
        return mSharedPreferences.getBoolean(DOWNLOAD_PICTURE_ONLY_WIFI_KEY, true);
    }

    /**
     * Function: 保存换肤图片的名称。
     *
     * @param skinName
     */
    public void setSkinName(String skinName) {
        mSharedPreferences.edit().putString(SKIN_NAME_KEY, skinName).apply();
    }

    /**
     * Function: 获取当前的换肤图片名称。
     *
     * @return
     */
    public String getSkinName() {
        // Defaults to "skin_bg_0.png" when no skin has been saved.
        return mSharedPreferences.getString(SKIN_NAME_KEY, "skin_bg_0.png");
    }

    /**
     * Function: 保存活动是否已经完成。
     *
     * @param complete
     */
    public void setActionComplete(boolean complete) {
        mSharedPreferences.edit().putBoolean(ACTION_COMPLETE_KEY, complete).apply();
    }

    /**
     * 活动是否完成。
     *
     * @return
     */
    public boolean isActionComplete() {
        // Defaults to false until setActionComplete(true) has been stored.
        return mSharedPreferences.getBoolean(ACTION_COMPLETE_KEY, false);
    }
}
