/*
 * Wraps the Easemob chat SDK to register, log in and log out. The constructor stores itself in a
 * static field, so getInstance returns null until an instance is created and then returns the
 * latest one. register and login both derive the password from the uid through password(), so an
 * account made by register can later log in without any password being stored.
 */
package com.dallarix.guanyinshan.property.easemob;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.dallarix.guanyinshan.property.common2.HashUtil;

/**
 * 环信聊天: the chat account of a user is their uid; its password is derived from the uid.
 */
public class EasemobManager {

    private static EasemobManager instance;

    public EasemobManager() {
        instance = this;
    }

    public static EasemobManager getInstance() {
        return instance;
    }

    public void onInit(Context context) {
        EMChat.getInstance().init(context);
    }

    /** 注册聊天帐号; throws when the SDK refuses (-1015: the account exists). */
    public void register(String uid) throws EaseMobException {
        EMChatManager.getInstance().createAccountOnServer(uid, password(uid));
    }

    public void login(String uid, EMCallBack callback) {
        EMChatManager.getInstance().login(uid, password(uid), callback);
    }

    public void logout(EMCallBack callback) {
        EMChatManager.getInstance().logout(callback);
    }

    /**
     * Changing this derivation would stop existing accounts from logging in, because register set
     * their server passwords with it.
     */
    private static String password(String uid) {
        return HashUtil.md5(uid);
    }
}
