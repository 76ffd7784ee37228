// Stand-in for the JPush push SDK (served by no registry): connects at init, keeps the alias in memory,
// and delivers no pushes.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static volatile boolean initialized;
    private static volatile String alias;

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Only sets a flag; the real SDK's init starts its push service and connects to its servers,
     * which this stub never does.
     */
    public static void init(Context context) {
        initialized = true;
    }

    /** True once init has run. */
    public static boolean getConnectionState(Context context) {
        return initialized;
    }

    /** Keeps the alias and calls back with code 0 on the caller's thread. */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) {
            callback.gotResult(0, newAlias, null);
        }
    }

    /** Test hook: the alias last set, or null. */
    public static String getAlias(Context context) {
        return alias;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onFragmentResume(Context context, String fragmentName) {
    }

    public static void onFragmentPause(Context context, String fragmentName) {
    }

    /** The stand-in shows no notifications, so there are none to clear. */
    public static void clearAllNotifications(Context context) {
    }

    /** The stand-in delivers no pushes, so there is nothing to stop. */
    public static void stopPush(Context context) {
    }
}
