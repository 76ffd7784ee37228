// Stand-in for the Easemob chat SDK's helper library (served by no registry): asks the in-memory SDK for the login state.
package com.easemob.applib.controller;

import com.easemob.chat.EMChat;

public class HXSDKHelper {
    private static final HXSDKHelper INSTANCE = new HXSDKHelper();

    protected HXSDKHelper() {
    }

    public static HXSDKHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLogined() {
        return EMChat.getInstance().isLoggedIn();
    }
}
