/*
 * Accepts any broadcast and does nothing with it.
 */
package com.dallarix.guanyinshan.property.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoOpReceiver extends BroadcastReceiver {
    public NoOpReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //do nothing
    }
}
