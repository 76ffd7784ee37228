// Stand-in for the Easemob chat SDK (served by no registry): its logger, writing to android.util.Log.
package com.easemob.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
