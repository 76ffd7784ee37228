// Stand-in for the Easemob chat SDK (served by no registry): keeps accounts, the signed-in user and
// every user's conversations in memory, so a message sent here lands in both users' conversations.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
    /** Error codes the stand-in reports. */
    static final int ERROR_USER_ALREADY_EXISTS = -1015;
    static final int ERROR_INVALID_USER_OR_PASSWORD = -1005;
    static final int ERROR_NOT_LOGGED_IN = -1001;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, String> accounts = new HashMap<String, String>();
    /** Conversations of each user, keyed by the other user. */
    private final Map<String, Hashtable<String, EMConversation>> conversationsByOwner =
            new HashMap<String, Hashtable<String, EMConversation>>();
    private final EMChatOptions chatOptions = new EMChatOptions();
    private volatile String currentUser;
    /** Listeners with the user who was signed in when each registered: it hears the messages sent to that user. */
    private final Map<EMEventListener, String> listeners = new java.util.LinkedHashMap<EMEventListener, String>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Registers an account; a user name that is taken throws code -1015. */
    public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
        if (username == null || username.length() == 0) {
            throw new EaseMobException(ERROR_INVALID_USER_OR_PASSWORD, "empty user name");
        }
        if (accounts.containsKey(username)) {
            throw new EaseMobException(ERROR_USER_ALREADY_EXISTS, "user already exists");
        }
        accounts.put(username, password);
    }

    /** Signs in a registered user; the callback runs on the caller's thread. */
    public void login(String username, String password, EMCallBack callback) {
        boolean ok;
        synchronized (this) {
            String stored = accounts.get(username);
            ok = accounts.containsKey(username) && (stored == null ? password == null : stored.equals(password));
            if (ok) {
                currentUser = username;
            }
        }
        if (callback == null) {
            return;
        }
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onError(ERROR_INVALID_USER_OR_PASSWORD, "invalid user name or password");
        }
    }

    /** Signs out; the callback runs on the caller's thread. */
    public void logout(EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The signed-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** Conversations live in memory already, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** The signed-in user's conversations, keyed by the other user. */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        String user = currentUser;
        if (user == null) {
            return new Hashtable<String, EMConversation>();
        }
        return new Hashtable<String, EMConversation>(tableOf(user));
    }

    /** The signed-in user's conversation with username, made empty when there is none yet. */
    public synchronized EMConversation getConversation(String username) {
        String user = currentUser;
        if (user == null) {
            return new EMConversation(username);
        }
        return conversationOf(user, username);
    }

    public synchronized int getUnreadMsgsCount() {
        String user = currentUser;
        if (user == null) {
            return 0;
        }
        int count = 0;
        for (EMConversation conversation : tableOf(user).values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public boolean deleteConversation(String username) {
        return deleteConversation(username, true);
    }

    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        String user = currentUser;
        return user != null && tableOf(user).remove(username) != null;
    }

    /**
     * Sends from the signed-in user to the message's receipt: the sender's conversation gets it as
     * sent, the receiver's as unread. The callback runs on the caller's thread.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        // The chat type is never read, so a GroupChat message goes to the receipt id as a
        // one-to-one conversation, where Easemob delivers it to the group's members.
        String from = currentUser;
        String to = message.getTo();
        if (from == null || to == null) {
            message.status = EMMessage.Status.FAIL;
            if (callback != null) {
                callback.onError(ERROR_NOT_LOGGED_IN, from == null ? "not logged in" : "no receipt");
            }
            return;
        }
        EMMessage received;
        java.util.List<EMEventListener> hearers = new java.util.ArrayList<EMEventListener>();
        synchronized (this) {
            message.setFrom(from);
            message.setMsgTime(System.currentTimeMillis());
            message.status = EMMessage.Status.SUCCESS;
            conversationOf(from, to).addMessage(message);
            received = message.copyForReceiver();
            conversationOf(to, from).addMessage(received);
            for (Map.Entry<EMEventListener, String> entry : listeners.entrySet()) {
                if (to.equals(entry.getValue())) {
                    hearers.add(entry.getKey());
                }
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
        for (EMEventListener listener : hearers) {
            listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, received));
        }
    }

    /** The listener hears each new message sent to the user signed in now, on the sender's thread. */
    public synchronized void registerEventListener(EMEventListener listener) {
        // The user is fixed at registration, so after a change of account the listener keeps
        // hearing the old user's messages, where an Easemob listener hears what the device's
        // signed-in user receives.
        listeners.put(listener, currentUser);
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    /** No notifications are shown by the stand-in, so there is none to clear. */
    public void activityResumed() {
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /** Marks the signed-in user's received message read. */
    public synchronized void ackMessageRead(String from, String msgId) throws EaseMobException {
        String user = currentUser;
        if (user == null) {
            throw new EaseMobException(ERROR_NOT_LOGGED_IN, "not logged in");
        }
        // Only the reader's own copy is marked; the sender's copy in the other conversation keeps
        // isAcked false, where Easemob sends a read receipt that marks it on the sender's side.
        for (EMMessage message : conversationOf(user, from).getAllMessages()) {
            if (message.getMsgId().equals(msgId)) {
                message.isAcked = true;
                message.unread = false;
            }
        }
    }

    public void setMessageListened(EMMessage message) {
        message.setListened(true);
    }

    /** Attachments are local files here, so a fetch always succeeds. */
    public void asyncFetchMessage(EMMessage message) {
        message.status = EMMessage.Status.SUCCESS;
    }

    synchronized boolean isLoggedIn() {
        return currentUser != null;
    }

    private Hashtable<String, EMConversation> tableOf(String owner) {
        Hashtable<String, EMConversation> table = conversationsByOwner.get(owner);
        if (table == null) {
            table = new Hashtable<String, EMConversation>();
            conversationsByOwner.put(owner, table);
        }
        return table;
    }

    private EMConversation conversationOf(String owner, String other) {
        Hashtable<String, EMConversation> table = tableOf(owner);
        EMConversation conversation = table.get(other);
        if (conversation == null) {
            conversation = new EMConversation(other);
            table.put(other, conversation);
        }
        return conversation;
    }
}
