package com.dallarix.guanyinshan.property.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallarix.guanyinshan.property.entities.HolidayPendantResponse;
import com.dallarix.guanyinshan.property.entities.TabIconResponse;

import java.util.List;

/**
 * SharedPreferences配置文件
 */
public class AppPreferences {

    public static final String PREFERENCE_NAME = "saveInfo";

    private static final String UID_KEY = "uid";

    private static final String ACCESS_TOKEN_KEY = "access_token";

    private static final String PHONE = "phone";

    private static final String COMMUNITY_ID_KEY = "community_id";

    private static final String COMMUNITY_CODE_KEY = "community_code";

    private static final String COMMUNITY_NAME_KEY = "community_name";

    private static final String COMMUNITY_TEL_KEY = "community_tel";

    private static final String IS_BOUNDED_KEY = "is_bounded";

    private static final String IS_OPEN_VIDEO_KEY = "is_open_video";

    private static final String IMAGE_NAME_KEY = "imageName";

    private static final String IMAGE_URL_KEY = "imageUrl";

    private static final String SET_ALIAS_KEY = "set_alias";

    private static final String LAST_LOGIN_UID_KEY = "g_last_login_uid";

    private static final String LAST_LOGIN_NAME_KEY = "g_last_login_name";

    private static final String ICONS_VERSION_KEY = "icons_version";

    private static final String ICONS_NAME_KEY = "icons_name";

    private static final String IS_FIRST_OPEN_DOOR_KEY = "is_first_open_door";

    private static final String CONVENIENT_TYPE_VERSION_KEY = "convenient_type_version";

    private static final String CONVENIENT_TYPE_NAME_KEY = "convenient_type_name";

    private static final String ICON_KEY = "icon";

    private static final String HOLIDAY_PENDANT_KEY = "holidaypendant";

    private static AppPreferences instance;

    private SharedPreferences mSharedPreferences;

    private SharedPreferences globalPreferences;//全局的，不随用户的变化而变化
    private Context mContext;
    private Gson gson;

    private AppPreferences(Context context) {
        mContext = context;
        gson = new Gson();
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public void openPreference(String uid) {
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("uid cannot be empty.");
        }
        mSharedPreferences = mContext.getSharedPreferences(uid + "_" + PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void openGlobalPreference() {
        if (globalPreferences == null) {
            globalPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }

    private void ensurePreferenceOpened() {
        if (mSharedPreferences == null) {
            throw new RuntimeException("Please call the openPreference() method to initialize");
        }
    }

    private void ensureGlobalPreferenceOpened() {
        if (globalPreferences == null) {
            throw new RuntimeException("Please call the openGlobalPreference() method to initialize");
        }
    }

    public void saveUserToken(UserToken token) {
        ensurePreferenceOpened();
        if (token != null) {
            mSharedPreferences.edit().putString(UID_KEY, token.getUid()).putString(ACCESS_TOKEN_KEY, token.getToken()).putString(PHONE, token.getPhone()).apply();
        }
    }

    public void setOpenVideo(int isOpen) {
        ensureGlobalPreferenceOpened();
        globalPreferences.edit().putInt(IS_OPEN_VIDEO_KEY, isOpen).apply();
    }

    public int getOpenVideo() {
        ensureGlobalPreferenceOpened();
        return globalPreferences.getInt(IS_OPEN_VIDEO_KEY, 0);
    }

    public void setImageName(String videoId, String imageName) {
        ensureGlobalPreferenceOpened();
        globalPreferences.edit().putString(videoId + "_" + IMAGE_NAME_KEY, imageName).apply();
    }

    public String getImageName(String videoId) {
        ensureGlobalPreferenceOpened();
        return globalPreferences.getString(videoId + "_" + IMAGE_NAME_KEY, "");
    }

    public void setImageUrl(String imageUrl, String videoId) {
        ensureGlobalPreferenceOpened();
        globalPreferences.edit().putString(videoId + "_" + IMAGE_URL_KEY, imageUrl).apply();
    }

    public String getImageUrl(String videoId) {
        ensureGlobalPreferenceOpened();
        return globalPreferences.getString(videoId + "_" + IMAGE_URL_KEY, "");
    }

    public UserToken getUserToken() {
        ensurePreferenceOpened();
        String uid = mSharedPreferences.getString(UID_KEY, "");
        String token = mSharedPreferences.getString(ACCESS_TOKEN_KEY, "");
        String phone = mSharedPreferences.getString(PHONE, "");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return null;
        } else {
            return new UserToken(token, phone, uid);
        }
    }

    public void clearUserToken() {
        ensurePreferenceOpened();
        mSharedPreferences.edit().remove(UID_KEY).remove(ACCESS_TOKEN_KEY).remove(PHONE).apply();
    }

    public void saveCommunityToken(CommunityToken communityToken) {
        ensurePreferenceOpened();
        mSharedPreferences.edit().putString(COMMUNITY_ID_KEY, communityToken.getCommunityId()).putString(COMMUNITY_CODE_KEY, communityToken.getDistrictName()).putString(COMMUNITY_NAME_KEY, communityToken.getCommunityName())
                .putString(COMMUNITY_TEL_KEY, communityToken.getBuildingName()).putString(IS_BOUNDED_KEY, communityToken.getHouseNumber()).apply();
    }

    public CommunityToken getCommunityToken() {
        ensurePreferenceOpened();
        String communityId = mSharedPreferences.getString(COMMUNITY_ID_KEY, "");
        String communityCode = mSharedPreferences.getString(COMMUNITY_CODE_KEY, "");
        String communityName = mSharedPreferences.getString(COMMUNITY_NAME_KEY, "");
        String communityTel = mSharedPreferences.getString(COMMUNITY_TEL_KEY, "");
        String isBounded = mSharedPreferences.getString(IS_BOUNDED_KEY, "N");
        if (TextUtils.isEmpty(communityId) || TextUtils.isEmpty(communityName)) {
            return null;
        } else {
            return new CommunityToken(communityId, communityName, communityCode, communityTel, isBounded);
        }
    }

    public void setAliasEnabled(boolean enabled) {
        ensureGlobalPreferenceOpened();
        globalPreferences.edit().putBoolean(SET_ALIAS_KEY, enabled).apply();
    }

    public boolean isAliasEnabled() {
        ensureGlobalPreferenceOpened();
        return globalPreferences.getBoolean(SET_ALIAS_KEY, false);
    }

    public void setLastLoginUid(String uid) {
        ensureGlobalPreferenceOpened();
        globalPreferences.edit().putString(LAST_LOGIN_UID_KEY, uid).apply();
    }

    public String getLastLoginUid() {
        ensureGlobalPreferenceOpened();
        return globalPreferences.getString(LAST_LOGIN_UID_KEY, "");
    }

    public void setLastLoginName(String phone) {
        ensureGlobalPreferenceOpened();
        globalPreferences.edit().putString(LAST_LOGIN_NAME_KEY, phone).apply();
    }

    public String getLastLoginName() {
        ensureGlobalPreferenceOpened();
        return globalPreferences.getString(LAST_LOGIN_NAME_KEY, "");
    }

    public void clear() {
        ensurePreferenceOpened();
        ensureGlobalPreferenceOpened();
        mSharedPreferences.edit().clear().apply();
        globalPreferences.edit().clear().apply();
    }

    public void setFirstOpenDoor(boolean isFirst) {
        ensureGlobalPreferenceOpened();
        globalPreferences.edit().putBoolean(IS_FIRST_OPEN_DOOR_KEY, isFirst).apply();
    }

    public boolean isFirstOpenDoor() {
        ensureGlobalPreferenceOpened();
        return globalPreferences.getBoolean(IS_FIRST_OPEN_DOOR_KEY, true);
    }

    public List<TabIconResponse.TabIcon> getTabIcons() {
        ensureGlobalPreferenceOpened();
        String json = globalPreferences.getString(ICON_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            List<TabIconResponse.TabIcon> icons = gson.fromJson(json, new TypeToken<List<TabIconResponse.TabIcon>>() {
            }.getType());
            return icons;
        }
        return null;
    }

    public void saveTabIcons(List<TabIconResponse.TabIcon> icons) {
        ensureGlobalPreferenceOpened();
        String json = gson.toJson(icons);
        globalPreferences.edit().putString(ICON_KEY, json).apply();
    }

    public void saveHolidayPendants(List<HolidayPendantResponse.PendantIcon> pendantIcons) {
        ensureGlobalPreferenceOpened();
        String json = gson.toJson(pendantIcons);
        globalPreferences.edit().putString(HOLIDAY_PENDANT_KEY, json).apply();
    }

    public List<HolidayPendantResponse.PendantIcon> getHolidayPendants() {
        ensureGlobalPreferenceOpened();
        String json = globalPreferences.getString(HOLIDAY_PENDANT_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            List<HolidayPendantResponse.PendantIcon> icons = gson.fromJson(json, new TypeToken<List<HolidayPendantResponse.PendantIcon>>() {
            }.getType());
            return icons;
        }
        return null;
    }

}
