// Stand-in for the Easemob chat SDK (served by no registry): listener for chat events.
package com.easemob.chat;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
