// Stand-in for the Easemob chat SDK (served by no registry): chat settings kept in memory.
package com.easemob.chat;

public class EMChatOptions {
    private boolean useSpeaker = true;

    public boolean getUseSpeaker() {
        return useSpeaker;
    }

    public void setUseSpeaker(boolean useSpeaker) {
        this.useSpeaker = useSpeaker;
    }
}
