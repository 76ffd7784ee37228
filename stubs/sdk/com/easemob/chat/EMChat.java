// Stand-in for the Easemob chat SDK (served by no registry): SDK entry point; state lives in EMChatManager.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /** Nothing to connect to: the stand-in works in memory. */
    public void init(Context context) {
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().isLoggedIn();
    }
}
